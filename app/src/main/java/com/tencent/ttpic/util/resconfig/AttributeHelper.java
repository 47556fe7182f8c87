package com.tencent.ttpic.util.resconfig;

import com.tencent.ttpic.common.ButtonGroup;

/**
 * Reads the numbered attributes of a collage item (ResourceConfigParser stores them as Float,
 * Double, Integer, Boolean or String). A missing attribute, or a missing group, reads as 0, false
 * or null; numbers convert between their types.
 */
public class AttributeHelper {

    public static float getValue(ButtonGroup group, int key) {
        return getFloat(group, key, 0f);
    }

    public static float getFloat(ButtonGroup group, int key) {
        return getFloat(group, key, 0f);
    }

    public static float getFloat(ButtonGroup group, int key, float defaultValue) {
        Object value = group == null ? null : group.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public static double getDouble(ButtonGroup group, int key) {
        Object value = group == null ? null : group.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public static int getInt(ButtonGroup group, int key) {
        Object value = group == null ? null : group.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static boolean getBoolean(ButtonGroup group, int key) {
        Object value = group == null ? null : group.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public static String getString(ButtonGroup group, int key) {
        Object value = group == null ? null : group.get(key);
        return value == null ? null : value.toString();
    }
}
