package com.tencent.ttpic.module.collage;

import android.graphics.Rect;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of collage elements: the date texts of a template, and scaling a drawing rectangle.
 */
public final class DateFormatter {

    private static final String DEFAULT_FORMAT = "yyyy.MM.dd";

    /**
     * The time in the template's format (SimpleDateFormat pattern; "yyyy.MM.dd" when none), in
     * its locale ("en_US") with its language, if given, in place of the locale's.
     */
    public static String format(long time, String format, String locale, String lang) {
        Locale target = Locale.getDefault();
        if (!TextUtils.isEmpty(locale)) {
            String[] parts = locale.split("[_-]");
            target = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        if (!TextUtils.isEmpty(lang)) {
            target = new Locale(lang, target.getCountry());
        }
        SimpleDateFormat dateFormat;
        try {
            dateFormat = new SimpleDateFormat(TextUtils.isEmpty(format) ? DEFAULT_FORMAT : format, target);
        } catch (IllegalArgumentException e) {
            dateFormat = new SimpleDateFormat(DEFAULT_FORMAT, target);
        }
        return dateFormat.format(new Date(time));
    }

    /**
     * Multiplies every side of rect by scale, in place, and returns it.
     */
    public static Rect scaleRect(Rect rect, float scale) {
        if (scale != 1f) {
            rect.set((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.right * scale),
                    (int) (rect.bottom * scale));
        }
        return rect;
    }
}
