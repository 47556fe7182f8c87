package com.tencent.ttpic.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of saved pictures.
 */
class FileNameUtils {

    /**
     * "IMG_" and the time to the millisecond, e.g. "IMG_20240501_134502_123"; the extension is
     * added where the file is written.
     */
    static String create(long time) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
    }
}
