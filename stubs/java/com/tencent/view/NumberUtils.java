package com.tencent.view;

/**
 * Stand-in for the imaging engine's number helper (com.tencent.view.NumberUtils).
 */
public class NumberUtils {

    /** value as an int, or defaultValue when it is missing or not a number. */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
