/*
 * Callbacks for a dragged range, given as two photo y values.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

public interface SpringRangeListener {

    boolean onRangeChanged(float range1, float range2);

    boolean onRangeReleased(float range1, float range2);

}
