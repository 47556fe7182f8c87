package com.tencent.ttpic.module.editor.actions;

import com.tencent.ttpic.util.effect.CycleStateResult;

/**
 * Action to handle cycling through a list of values
 */
public class CycleStateAction extends EditorAction {

    public int[] values; // a list of possible values
    public int[] extras;
    public int type; // the image effect type
    public int current = 0; // index of current status
    public Object tag = null;

    public CycleStateAction() {
        super();
        undoable = false;
    }

    public boolean hasMultipleValues() {
        // values must be non-null.
        return values.length > 1;
    }

    // advance to next value and returns the retrieved index
    public int advance() {
        // Wraps around: with 3 values, index 2 advances to 0. An empty values array throws
        // ArithmeticException.
        int count = values.length;
        current = ++current % count;
        return current;
    }

    public int currentValue() {
        return values[current];
    }

    public int currentExtra() {
        // Missing or shorter extras yield 0 instead of throwing.
        return extras == null || current >= extras.length ? 0 : extras[current];
    }

    @Override
    public void onStart() {
        // apply the operation at this value
        CycleStateResult state = new CycleStateResult(type, values[current]);
        // Applies the value at the current index; advance() must be called first to move on.
        this.showResult(state, true, true);
        notifyFinished();
    }

    public void resetToDefault() {
        showResult(null, true, true);
    }

    @Override
    protected void onStop() {
    }
}
