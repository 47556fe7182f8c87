package com.tencent.ttpic.util.resconfig;

import java.util.ArrayList;

/**
 * A makeup material: its folder and parameters.
 */
public class CosmeticsInfo {
    public String resourcePath;
    public ArrayList<CosmeticsParam> params;
}
