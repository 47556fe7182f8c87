package com.tencent.ttpic.util.effect;

import com.tencent.ttpic.util.action.ActionResult;

/**
 * Result of an action that steps through values: the action type and the value now chosen.
 */
public class CycleStateResult implements ActionResult {
    public final int type;
    public final int value;

    public CycleStateResult(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
