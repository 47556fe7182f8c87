package com.tencent.ttpic.util;

import android.text.TextUtils;

/**
 * Module targets such as "TTPTFACE/FaceWhiten", given alone or as a link whose host and path name
 * them ("<scheme>://TTPTFACE/FaceWhiten").
 */
public class SchemeUtils {

    /**
     * The target path: a link's scheme is dropped and so are leading and trailing "/", e.g.
     * "x://TTPTBEAUTIFY/EditTabCrop/" gives "TTPTBEAUTIFY/EditTabCrop". Empty stays as it is.
     */
    public static String toTargetModule(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return scheme;
        }
        String target = scheme.trim();
        int index = target.indexOf("://");
        if (index >= 0) {
            target = target.substring(index + 3);
        }
        while (target.startsWith("/")) {
            target = target.substring(1);
        }
        while (target.endsWith("/")) {
            target = target.substring(0, target.length() - 1);
        }
        return target;
    }

    /**
     * The module of a target: its first path segment, e.g. "TTPTFACE" for "x://TTPTFACE/FaceWhiten".
     */
    public static String getModuleKey(String scheme) {
        String target = toTargetModule(scheme);
        if (TextUtils.isEmpty(target)) {
            return target;
        }
        int index = target.indexOf('/');
        return index >= 0 ? target.substring(0, index) : target;
    }
}
