package com.tencent.ttpic.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The app's own links. Their scheme is the app's package name, e.g.
 * "<package>://proxy/launch?target=TTPTFACE".
 */
public class UriUtils {

    public static String getInternalScheme() {
        return AppContext.getContext().getPackageName();
    }

    public static boolean isInternalUri(Uri uri) {
        return uri != null && getInternalScheme().equals(uri.getScheme());
    }

    /**
     * url with its %-escapes and "+" decoded as UTF-8; null stays null, and text that does not
     * decode is returned as it is.
     */
    public static String decodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }
}
