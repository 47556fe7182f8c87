package com.tencent.ttpic.util.resconfig;

/**
 * One filter parameter: type 0 int, 1 image (value is a file in the material folder), 2 float.
 */
public class FilterParam {
    public String key;
    public String value;
    public int type;
}
