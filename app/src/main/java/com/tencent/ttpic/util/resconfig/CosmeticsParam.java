package com.tencent.ttpic.util.resconfig;

/**
 * One makeup parameter: type 0 a colour (red, green, blue), 1 an image with its index, 2 automatic
 * with a category and name.
 */
public class CosmeticsParam {
    public int id;
    public String enumName;
    public int type;
    public String image;
    public int index;
    public String category;
    public String name;
    public int red;
    public int green;
    public int blue;
    public int alpha;
    public int param0;
}
