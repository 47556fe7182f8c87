package com.tencent.ttpic.util.image;

/**
 * A picture of the gallery to show as a thumbnail: its file and media store id.
 */
public class ImageRequest {
    public final String path;
    public final long mediaId;

    public ImageRequest(String path, long mediaId) {
        this.path = path;
        this.mediaId = mediaId;
    }

    @Override
    public String toString() {
        return "thumb:" + mediaId + ":" + path;
    }
}
