package com.tencent.ttpic.module.collage.model;

/**
 * A group of collage texts that share one value, and how many they are.
 */
public class CollageGroup {
    public String id;
    public int length;
}
