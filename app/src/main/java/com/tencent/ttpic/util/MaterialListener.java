package com.tencent.ttpic.util;

/**
 * Receives a material (a text, its font and colour, a background image, a shadow) chosen for a
 * collage element of the given type.
 */
public interface MaterialListener {

    void onMaterialReady(String type, String text, String fontName, int fontColor, String backgroundImage, boolean isShadow);
}
