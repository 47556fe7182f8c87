package com.tencent.ttpic.module.browser;

/**
 * Where the pressed child of a bubble popup's anchor lies under one of its arrows: the child's left
 * and right edges, relative to that arrow (0, 0 when nothing is pressed).
 */
class ArrowOffsetSetter {
    int left;
    int right;

    void setOffsets(int left, int right) {
        this.left = left;
        this.right = right;
    }
}
