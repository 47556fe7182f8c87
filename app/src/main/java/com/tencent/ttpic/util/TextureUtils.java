package com.tencent.ttpic.util;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 * What a collage needs from a photo's EXIF data: when and where it was taken.
 */
public class TextureUtils {

    /**
     * When the photo was taken (EXIF date, in ms), or the file's modification time when it has no
     * readable date.
     */
    public static long getTimestamp(String path) {
        try {
            String date = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
            if (date != null) {
                Date parsed = DateUtils.EXIF_DATE_FORMAT.parse(date);
                if (parsed != null) {
                    return parsed.getTime();
                }
            }
        } catch (IOException e) {
            // no EXIF data
        } catch (ParseException e) {
            // unreadable date
        }
        return new File(path).lastModified();
    }

    /**
     * Latitude and longitude where the photo was taken, or null without GPS data.
     */
    public static double[] getMatrix(String path) {
        try {
            float[] latLong = new float[2];
            if (new ExifInterface(path).getLatLong(latLong)) {
                return new double[] { latLong[0], latLong[1] };
            }
        } catch (IOException e) {
            // no EXIF data
        }
        return null;
    }
}
