package com.tencent.ttpic.util.resconfig;

/**
 * A photo frame material: its image file and, when it has one, its mask file.
 */
public class FrameInfo {
    public String id;
    public String version;
    public int minAppVersion;
    public String thumb;
    public String fileName;
    public String maskName;
    public String frameType;
}
