/*
 * Holds one festival category: id, name, icon and background images, item list and thumbnail path.
 */
package com.tencent.ttpic.module.material.festival.model;

import java.util.ArrayList;

/**
 * 节日数据类
 */
public class FestivalCategory extends FestivalElement {
    public String id;
    public String name;
    public FestivalImage icon;
    public ArrayList items;
    public FestivalImage background;
    public String iconUrl; //缩略图
}
