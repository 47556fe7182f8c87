/*
 * Image element with a path and type; toString appends zIndex to the inherited text.
 */
package com.tencent.ttpic.module.material.festival.model;

/**
 * 节日图片数据类
 */
public class FestivalImage extends FestivalElement {
	public String path;
	public int type;

    @Override
    public String toString() {
        return super.toString() + ", zIndex="+zIndex;
    }

}
