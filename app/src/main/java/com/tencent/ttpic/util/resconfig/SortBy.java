package com.tencent.ttpic.util.resconfig;

/**
 * The order in which a collage places the photos: as picked, by date, or by time. Configs name them in lower case; the parsed value is stored as an int.
 */
public enum SortBy {
    NULL("null", 0),
    DATE("date", 1),
    TIME("time", 2);

    private final String name;
    private final int value;

    SortBy(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with that name, ignoring case; NULL for an unknown or missing name.
     */
    public static SortBy fromName(String name) {
        for (SortBy item : values()) {
            if (item.name.equalsIgnoreCase(name)) {
                return item;
            }
        }
        return NULL;
    }
}
