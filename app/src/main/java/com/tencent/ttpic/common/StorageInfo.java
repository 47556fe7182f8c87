package com.tencent.ttpic.common;

/**
 * A storage that photos can be saved to, with its sizes in bytes.
 */
public class StorageInfo {
    public String path;
    public long totalSize;
    public long availableSize;
    public boolean writable;
}
