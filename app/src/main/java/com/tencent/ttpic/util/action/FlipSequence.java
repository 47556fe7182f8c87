package com.tencent.ttpic.util.action;

/**
 * Result of a flip: which axes the picture is mirrored on.
 */
public class FlipSequence implements ActionResult {
    public boolean horizontal;
    public boolean vertical;

    public void configure(boolean horizontal, boolean vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
