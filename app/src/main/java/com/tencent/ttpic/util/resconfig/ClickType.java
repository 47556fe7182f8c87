package com.tencent.ttpic.util.resconfig;

/**
 * What a tap on a collage element does; NULL means it takes no taps. Configs name them in lower case; the parsed value is stored as an int.
 */
public enum ClickType {
    NULL("null", 0);

    private final String name;
    private final int value;

    ClickType(String name, int value) {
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
    public static ClickType fromName(String name) {
        for (ClickType item : values()) {
            if (item.name.equalsIgnoreCase(name)) {
                return item;
            }
        }
        return NULL;
    }
}
