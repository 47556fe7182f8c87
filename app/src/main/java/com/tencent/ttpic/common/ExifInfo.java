package com.tencent.ttpic.common;

import android.media.ExifInterface;

/**
 * The EXIF fields that the program carries from a loaded photo to the saved one. Null strings and
 * sizes of 0 are not written.
 */
public class ExifInfo {

    /** Written as the EXIF software tag. */
    public String appName;
    /** An ExifInterface.ORIENTATION_* value; 0 is undefined. */
    public int orientation;
    public int imageWidth;
    public int imageHeight;
    /** "yyyy:MM:dd HH:mm:ss", as EXIF writes it. */
    public String dateTime;
    public String model;

    public void readFrom(ExifInterface exif) {
        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        imageHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        model = exif.getAttribute(ExifInterface.TAG_MODEL);
        appName = exif.getAttribute(ExifInterface.TAG_SOFTWARE);
    }

    /** Sets the fields on exif; the caller saves its attributes. */
    public void writeTo(ExifInterface exif) {
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        if (imageWidth > 0 && imageHeight > 0) {
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(imageWidth));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(imageHeight));
        }
        if (dateTime != null) {
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }
        if (model != null) {
            exif.setAttribute(ExifInterface.TAG_MODEL, model);
        }
        if (appName != null) {
            exif.setAttribute(ExifInterface.TAG_SOFTWARE, appName);
        }
    }
}
