package com.tencent.ttpic.util.resconfig;

/**
 * How a collage image fills its frame: at its own size, scaled, or tiled. Configs name them in lower case; the parsed value is stored as an int.
 */
public enum ScaleMode {
    ORIGIN("origin", 0),
    SCALE("scale", 1),
    TILE("tile", 2);

    private final String name;
    private final int value;

    ScaleMode(String name, int value) {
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
     * The constant with that name, ignoring case; ORIGIN for an unknown or missing name.
     */
    public static ScaleMode fromName(String name) {
        for (ScaleMode item : values()) {
            if (item.name.equalsIgnoreCase(name)) {
                return item;
            }
        }
        return ORIGIN;
    }
}
