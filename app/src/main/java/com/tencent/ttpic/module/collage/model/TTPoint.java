package com.tencent.ttpic.module.collage.model;

/**
 * A corner of a collage cell outline; points sort by index.
 */
public class TTPoint implements Comparable<TTPoint> {
    public int index;
    public int x;
    public int y;

    @Override
    public int compareTo(TTPoint other) {
        return index < other.index ? -1 : (index == other.index ? 0 : 1);
    }
}
