/*
 * Describes one crossflare preset button: a drawable and type passed to ActionDescriptor, plus an
 * int array kept as size.
 */
package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.module.editor.actions.ActionDescriptor;

public class CrossflareItem extends ActionDescriptor {

    public int[] size;

    public CrossflareItem(int drawableId, int type, int[] values) {
        super(0, drawableId, type, 0);
        this.size = values;
    }
}
