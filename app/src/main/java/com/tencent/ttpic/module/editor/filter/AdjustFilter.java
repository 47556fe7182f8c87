/*
 * Renders one adjust action onto a photo: the action's class picks a tone curve (lighten), a
 * colour matrix (brightness, contrast and saturation, or temperature and tint) or a four-neighbour
 * sharpen. At 0.5, each setting except sharpen returns the photo itself, not a copy. Sharpen does
 * nothing at 0 or below, and an unknown result also returns the photo. The helpers read the photo
 * and build a new ARGB_8888 bitmap, leaving the input untouched.
 */
package com.tencent.ttpic.module.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.tencent.ttpic.module.editor.actions.ColorAdjustAction;
import com.tencent.ttpic.module.editor.actions.ColorTemperatureAction;
import com.tencent.ttpic.module.editor.actions.LightenAction;
import com.tencent.ttpic.module.editor.actions.SharpenAction;
import com.tencent.ttpic.util.action.ActionResult;

/**
 * The adjust panel's edit: the latest lighten, colour, temperature and sharpen settings, applied
 * in that order.
 */
public class AdjustFilter extends Brush {

    @Override
    protected Bitmap renderResult(Bitmap photo, ActionResult result) {
        if (result instanceof LightenAction) {
            float lighten = ((LightenAction) result).lighten;
            if (lighten == 0.5f) {
                return photo;
            }
            // A curve through 0 and 255: above 0.5 it raises the darker tones, below it lowers them.
            double gamma = Math.pow(2.0, (0.5 - lighten) * 2.0);
            int[] curve = new int[256];
            for (int i = 0; i < 256; i++) {
                // Lighten 1 gives gamma 0.5, so 64 maps to round(255 * sqrt(64/255)) = 128;
                // lighten 0 gives gamma 2, so 128 maps to 64. Results stay within 0 to 255.
                curve[i] = (int) Math.round(255.0 * Math.pow(i / 255.0, gamma));
            }
            return applyCurve(photo, curve);
        } else if (result instanceof ColorAdjustAction) {
            ColorAdjustAction color = (ColorAdjustAction) result;
            if (color.brightness == 0.5f && color.contrast == 0.5f && color.saturation == 0.5f) {
                return photo;
            }
            ColorMatrix matrix = new ColorMatrix();
            // setSaturation treats 1 as unchanged, so saturation 0.5 keeps the colours and 0 turns
            // the photo grey.
            matrix.setSaturation(color.saturation * 2);
            float scale = color.contrast * 2;
            // Contrast scales each channel around 128 and brightness shifts it by up to 127.5
            // either way. Contrast 1 gives scale 2 and offset -128, so 192 becomes 256 and is
            // clamped to 255.
            float offset = (1 - scale) * 128 + (color.brightness - 0.5f) * 255;
            // postConcat applies this after the saturation step; alpha passes through unchanged.
            matrix.postConcat(new ColorMatrix(new float[]{
                    scale, 0, 0, 0, offset,
                    0, scale, 0, 0, offset,
                    0, 0, scale, 0, offset,
                    0, 0, 0, 1, 0}));
            return applyMatrix(photo, matrix);
        } else if (result instanceof ColorTemperatureAction) {
            ColorTemperatureAction temperature = (ColorTemperatureAction) result;
            if (temperature.temperature == 0.5f && temperature.tint == 0.5f) {
                return photo;
            }
            // Temperature 1 scales red by 1.2 and blue by 0.8; tint scales green the same way, by
            // at most 20 percent either way.
            float warm = (temperature.temperature - 0.5f) * 0.4f;
            float green = (temperature.tint - 0.5f) * 0.4f;
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(1 + warm, 1 + green, 1 - warm, 1);
            return applyMatrix(photo, matrix);
        } else if (result instanceof SharpenAction) {
            float sharpen = ((SharpenAction) result).sharpen;
            return sharpen <= 0 ? photo : sharpen(photo, sharpen);
        }
        return photo;
    }

    static Bitmap applyMatrix(Bitmap photo, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The colour filter's output is clamped to 0 to 255 per channel as it is drawn.
        new Canvas(out).drawBitmap(photo, 0, 0, paint);
        return out;
    }

    static Bitmap applyCurve(Bitmap photo, int[] curve) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Alpha is kept; each colour channel is looked up in the 256-entry curve.
            pixels[i] = (c & 0xff000000) | (curve[(c >> 16) & 0xff] << 16)
                    | (curve[(c >> 8) & 0xff] << 8) | curve[c & 0xff];
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Unsharp mask over each pixel's four neighbours; amount 1 doubles the local contrast.
     */
    static Bitmap sharpen(Bitmap photo, float amount) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] in = new int[width * height];
        photo.getPixels(in, 0, width, 0, 0, width, height);
        int[] out = in.clone();
        // The loops skip the one-pixel border, which keeps its values from the clone and keeps
        // every neighbour index in range; a photo under 3 pixels wide or high comes back as an
        // unchanged copy.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int c = in[i];
                int result = c & 0xff000000;
                // Shifts 0, 8 and 16 visit blue, green and red; alpha was copied above.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int centre = (c >> shift) & 0xff;
                    int around = ((in[i - 1] >> shift) & 0xff) + ((in[i + 1] >> shift) & 0xff)
                            + ((in[i - width] >> shift) & 0xff) + ((in[i + width] >> shift) & 0xff);
                    // With centre 120, neighbours averaging 100 and amount 1 this gives 140; the
                    // clamp keeps it within 0 to 255.
                    int v = Math.round(centre + amount * (centre - around / 4f));
                    result |= Math.max(0, Math.min(255, v)) << shift;
                }
                out[i] = result;
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
