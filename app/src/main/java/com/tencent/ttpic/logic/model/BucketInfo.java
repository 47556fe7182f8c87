package com.tencent.ttpic.logic.model;

/**
 * A photo album (a MediaStore bucket) with its newest photo as cover. Buckets are equal when
 * their ids are.
 */
public class BucketInfo {
    private final String bucketId;
    private final String bucketName;
    private String coverPath;
    private long coverId;
    /** When the cover was last modified, in seconds. */
    private long latestTime;
    private long imageCount;

    public BucketInfo(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setCover(String path, long dateModified) {
        coverPath = path;
        latestTime = dateModified;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setCoverId(long id) {
        coverId = id;
    }

    public long getCoverId() {
        return coverId;
    }

    public void setImageCount(long count) {
        imageCount = count;
    }

    public long getImageCount() {
        return imageCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketInfo && bucketId != null && bucketId.equals(((BucketInfo) o).bucketId);
    }

    @Override
    public int hashCode() {
        return bucketId == null ? 0 : bucketId.hashCode();
    }
}
