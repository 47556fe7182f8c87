package com.tencent.view;

/**
 * Stand-in for the imaging engine's GL texture helper (com.tencent.view.TextureUtil): a texture is
 * a 1x1 TextureFrame until something is uploaded into it.
 */
public class TextureUtil {

    public static int genTexture() {
        return TextureFrame.create(1, 1).getTextureId();
    }

    public static void deleteTexture(int texture) {
        TextureFrame frame = TextureFrame.get(texture);
        if (frame != null) {
            frame.release();
        }
    }
}
