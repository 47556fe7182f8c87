package com.tencent.ttpic.common;

import android.util.SparseArray;

/**
 * Values keyed by int: the buttons of a HorizontalButtonView keyed by button id, or the numbered
 * attributes of a template item.
 */
public class ButtonGroup extends SparseArray<Object> {

    public ButtonGroup copy() {
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < size(); i++) {
            group.put(keyAt(i), valueAt(i));
        }
        return group;
    }

    public int getCount() {
        return size();
    }

    public int getIdAt(int index) {
        return keyAt(index);
    }

    public Object getButton(int id) {
        return get(id);
    }
}
