/*
 * Holds one album's id and name, fixed at construction, plus its cover path, cover id, the cover's
 * modified time and photo count, which are set afterwards. equals and hashCode depend only on
 * bucketId, so two instances with different covers still match in sets and maps. writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.tencent.ttpic.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo album (a MediaStore bucket) with its newest photo as cover. Buckets are equal when
 * their ids are. Parcelable, as the browser's album list keeps them in its arguments.
 */
public class BucketInfo implements Parcelable {

    public static final Creator<BucketInfo> CREATOR = new Creator<BucketInfo>() {
        @Override
        public BucketInfo createFromParcel(Parcel source) {
            // Reads fields in the order writeToParcel writes them: id, name, cover path,
            // latestTime, coverId, imageCount. setCover takes the path and the time together.
            BucketInfo bucket = new BucketInfo(source.readString(), source.readString());
            bucket.setCover(source.readString(), source.readLong());
            bucket.coverId = source.readLong();
            bucket.imageCount = source.readLong();
            return bucket;
        }

        @Override
        public BucketInfo[] newArray(int size) {
            return new BucketInfo[size];
        }
    };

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
        // A null bucketId equals nothing, not even the same instance, while hashCode gives it 0.
        return o instanceof BucketInfo && bucketId != null && bucketId.equals(((BucketInfo) o).bucketId);
    }

    @Override
    public int hashCode() {
        return bucketId == null ? 0 : bucketId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in CREATOR, or every later value is
        // read into the wrong field.
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeString(coverPath);
        dest.writeLong(latestTime);
        dest.writeLong(coverId);
        dest.writeLong(imageCount);
    }
}
