package com.tencent.view;

import com.micro.filter.BaseFilter;

/**
 * Stand-in for the imaging engine's filter factory (com.tencent.view.FilterFactory). The engine's
 * filters are not rebuilt: every id gives a filter that passes the pixels through.
 */
public class FilterFactory {

    public static BaseFilter createFilter(int filterId) {
        return new BaseFilter(0);
    }

    /** value as an int, or defaultValue when it is missing or not a number. */
    public static int toInt(String value, int defaultValue) {
        return NumberUtils.parseInt(value, defaultValue);
    }
}
