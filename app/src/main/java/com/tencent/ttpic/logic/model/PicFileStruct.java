package com.tencent.ttpic.logic.model;

import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A photo: its path (a file, or a content uri as text), its MediaStore id, when it was modified
 * (milliseconds) and where it was taken.
 */
public class PicFileStruct implements Parcelable {

    public static final Creator<PicFileStruct> CREATOR = new Creator<PicFileStruct>() {
        @Override
        public PicFileStruct createFromParcel(Parcel source) {
            PicFileStruct pic = new PicFileStruct();
            pic.path = source.readString();
            pic.mediaId = source.readLong();
            pic.time = source.readLong();
            pic.size = source.readLong();
            if (source.readInt() == 1) {
                pic.poi = new PoiData(source.readDouble(), source.readDouble(), 0, 0);
            }
            return pic;
        }

        @Override
        public PicFileStruct[] newArray(int size) {
            return new PicFileStruct[size];
        }
    };

    private String path;
    private long mediaId;
    private long time;
    private long size;
    private long takenTime = -1;
    private PoiData poi;

    /** The photo of an existing file, or of a picture shipped in the assets ("assets://..."), or null. */
    public static PicFileStruct fromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("assets://")) {
            try {
                AppContext.getContext().getAssets().open(
                        FileUtils.resolveAssetPath(AppContext.getContext(), path.substring("assets://".length()))).close();
            } catch (IOException e) {
                return null;
            }
            PicFileStruct pic = new PicFileStruct();
            pic.path = path;
            return pic;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        PicFileStruct pic = new PicFileStruct();
        pic.path = path;
        pic.time = file.lastModified();
        pic.size = file.length();
        return pic;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setId(long id) {
        mediaId = id;
    }

    public long getTime() {
        return time;
    }

    /** When the photo was taken, from its EXIF date; the modified time when it has none. */
    public long getTakenTime() {
        if (takenTime < 0) {
            takenTime = time;
            try {
                String date = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
                if (date != null) {
                    takenTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(date).getTime();
                }
            } catch (java.io.IOException | ParseException e) {
                // no readable date: the modified time stands
            }
        }
        return takenTime;
    }

    /** Changes when the file does, for image cache keys. */
    public String getSignature() {
        return time + "_" + size;
    }

    public PoiData getPoi() {
        return poi;
    }

    public void setPoi(PoiData poi) {
        this.poi = poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(mediaId);
        dest.writeLong(time);
        dest.writeLong(size);
        dest.writeInt(poi != null ? 1 : 0);
        if (poi != null) {
            dest.writeDouble(poi.longitude);
            dest.writeDouble(poi.latitude);
        }
    }
}
