package com.tencent.ttpic.util.resconfig;

import java.util.ArrayList;

/**
 * A cut-out effect's filter config: the foreground and alpha filters with their parameters, read
 * from the material folder dir.
 */
public class FilterInfo {
    public String dir;
    public String name;
    public String thumb;
    public String foreFilter;
    public String alphaFilter;
    public ArrayList<FilterParam> foreParams;
    public ArrayList<FilterParam> alphaParams;
}
