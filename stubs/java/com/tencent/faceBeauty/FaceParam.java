package com.tencent.faceBeauty;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the face engine's face description (com.tencent.faceBeauty.FaceParam): the face
 * outline points in an image of the given size.
 */
public class FaceParam implements Parcelable {

    public int[][] points;
    public int width;
    public int height;

    public FaceParam() {
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(points == null ? -1 : points.length);
        if (points != null) {
            for (int[] point : points) {
                out.writeIntArray(point);
            }
        }
    }

    public static final Creator<FaceParam> CREATOR = new Creator<FaceParam>() {
        @Override
        public FaceParam createFromParcel(Parcel in) {
            FaceParam param = new FaceParam();
            param.width = in.readInt();
            param.height = in.readInt();
            int count = in.readInt();
            if (count >= 0) {
                param.points = new int[count][];
                for (int i = 0; i < count; i++) {
                    param.points[i] = in.createIntArray();
                }
            }
            return param;
        }

        @Override
        public FaceParam[] newArray(int size) {
            return new FaceParam[size];
        }
    };
}
