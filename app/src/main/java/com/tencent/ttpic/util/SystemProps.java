package com.tencent.ttpic.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (the platform's hidden android.os.SystemProperties).
 */
class SystemProps {

    /**
     * The property's value, or "" when it is unset or cannot be read.
     */
    static String get(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
