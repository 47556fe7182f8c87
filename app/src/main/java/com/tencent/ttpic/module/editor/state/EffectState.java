package com.tencent.ttpic.module.editor.state;

import com.tencent.ttpic.module.editor.filter.Brush;

/**
 * A pending effect that a tool builds up step by step (strokes, bubbles, a material).
 */
public class EffectState extends Brush {

    /**
     * Drops the effect, as when the tool is left with nothing drawn.
     */
    public void reset() {
        discard();
    }
}
