/*
 * Page element holding a scale factor, item list, divider image, background layer and thumbnail
 * path; FestivalCategoryView reads scale to size thumbnails.
 */
package com.tencent.ttpic.module.material.festival.model;

import java.util.ArrayList;

public class FestivalPage extends FestivalElement {
    private static final String TAG = FestivalPage.class.getSimpleName();

    public float scale;
    public ArrayList items;
    public FestivalImage dividerImage;
    public FestivalLayer backgroundLayer;
    public String thumbnailPath;
}
