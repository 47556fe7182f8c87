package com.micro.filter;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.tencent.view.TextureFrame;

import java.util.Map;

/**
 * Stand-in for the imaging engine's filter (com.micro.filter.BaseFilter). The engine's filters are
 * shaders and native code that are not rebuilt here: a filter keeps its parameters and chain, and
 * passes the pixels through unchanged.
 */
public class BaseFilter {

    private BaseFilter next;

    public BaseFilter(int fragmentShader) {
    }

    public BaseFilter(int vertexShader, int fragmentShader) {
    }

    public void addParam(FloatParam param) {
    }

    public void addParam(TextureBitmapParam param) {
    }

    public void setParameterDic(Map parameters) {
    }

    public boolean isAdjustFilter() {
        return false;
    }

    /** No filter runs on a GPU here. */
    public boolean isGPUProcess() {
        return false;
    }

    public void setAdjustParam(float adjust) {
    }

    public void setTextureParam(int texture, int index) {
    }

    public BaseFilter getLastFilter() {
        BaseFilter last = this;
        while (last.next != null) {
            last = last.next;
        }
        return last;
    }

    public void setNextFilter(BaseFilter filter, int[] inputs) {
        next = filter;
    }

    public void ApplyGLSLFilter(boolean flip, int width, int height) {
    }

    public void ApplyFilter(QImage image) {
    }

    public void RendProcessImage(QImage image, Frame frame) {
    }

    /** Draws the input texture into the output texture, scaled to its size. */
    public void RenderProcess(int inTexture, int inWidth, int inHeight, int outWidth, int outHeight,
            int outTexture, double time, Frame frame) {
        TextureFrame in = TextureFrame.get(inTexture);
        TextureFrame out = TextureFrame.get(outTexture);
        if (in != null && out != null) {
            new Canvas(out.bitmap).drawBitmap(in.bitmap, null,
                    new Rect(0, 0, out.bitmap.getWidth(), out.bitmap.getHeight()), null);
        }
    }

    public void ClearGLSL() {
    }
}
