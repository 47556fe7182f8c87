package com.tencent.ttpic.module.collage.model;

/**
 * A photo cell (PhotoItem) or a row of cells (GroupItem) of a collage style. index is the position
 * in the collage's photo list of the photo the cell shows; outputIndex orders the cells when each
 * is saved as a picture of its own.
 */
public abstract class CollageItem extends CollageItem2 {
    public int index;
    public int outputIndex;
}
