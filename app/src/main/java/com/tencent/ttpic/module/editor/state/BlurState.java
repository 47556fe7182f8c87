/*
 * Renders each pending result onto the photo by its type and returns a new bitmap, or the photo
 * itself when there is nothing to draw. Blur regions and adjust effects render themselves, strokes
 * go on a separate layer, bubbles are scaled from view pixels, frames are stretched over the
 * photo, and a selection mask mixes sharp pixels into a blurred copy. An ImageState replaces the
 * photo with the image it carries.
 */
package com.tencent.ttpic.module.editor.state;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tencent.ttpic.module.editor.actions.AdjustEffectAction;
import com.tencent.ttpic.module.editor.actions.BlurAction;
import com.tencent.ttpic.module.editor.actions.SavedBubble;
import com.tencent.ttpic.module.editor.adjust.MosaicEffectPanel;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.action.ActionResult;
import com.tencent.ttpic.util.action.ResultMask;
import com.tencent.ttpic.util.effect.EffectParams;
import com.tencent.ttpic.util.effect.ImageState;
import com.tencent.ttpic.util.effect.PathState;
import com.tencent.ttpic.util.effect.TextBubbleState;
import com.tencent.ttpic.util.paint.PaintStroke;

import java.io.File;

/**
 * The edit of the tools that lay something over the photo or blur part of it: the depth-of-field
 * blur, cross flares, strokes (doodle and mosaic), text bubbles, a frame material, the bokeh's
 * sharp selection, or a retouched image that replaces the photo.
 */
public class BlurState extends EffectState {

    @Override
    protected Bitmap renderResult(Bitmap photo, ActionResult result) {
        // The first matching branch wins, so a result matching more than one type takes the
        // earliest.
        if (result instanceof BlurAction.Region) {
            return ((BlurAction.Region) result).applyTo(photo);
        } else if (result instanceof AdjustEffectAction) {
            return ((AdjustEffectAction) result).applyTo(photo);
        } else if (result instanceof PathState) {
            return drawStrokes(photo, ((PathState) result));
        } else if (result instanceof TextBubbleState) {
            return drawBubbles(photo, (TextBubbleState) result);
        } else if (result instanceof EffectParams) {
            return drawFrame(photo, (EffectParams) result);
        } else if (result instanceof ResultMask) {
            return blurOutside(photo, (ResultMask) result);
        } else if (result instanceof ImageState) {
            ImageState state = (ImageState) result;
            // An image of width 0 counts as nothing to show.
            if (state.image == null || state.image.getWidth() == 0) {
                return photo;
            }
            // The output takes the image's own size, which can differ from the photo's.
            Bitmap out = Bitmap.createBitmap(state.image.getWidth(), state.image.getHeight(), Bitmap.Config.ARGB_8888);
            state.image.ToBitmap(out);
            return out;
        }
        return photo;
    }

    /**
     * Strokes are drawn on a layer of their own, so eraser strokes only take strokes away, then
     * the layer goes over the photo. A stroke with a matrix was drawn in view pixels and is mapped
     * onto the photo; a stroke whose paint has a shader paints the photo in mosaic blocks.
     */
    private static Bitmap drawStrokes(Bitmap photo, PathState state) {
        if (state.paths == null || state.paths.isEmpty()) {
            return photo;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        Bitmap mosaic = null;
        for (Object item : state.paths) {
            PaintStroke stroke = (PaintStroke) item;
            Paint paint = new Paint(stroke.paint);
            if (paint.getShader() != null) {
                // The mosaic copy is built once, on the first shader stroke, and shared by every
                // later one.
                if (mosaic == null) {
                    mosaic = photo.copy(Bitmap.Config.ARGB_8888, true);
                    // The size argument is the shorter side / 30, at least 1; a 600x900 photo
                    // gives 20.
                    MosaicEffectPanel.mosaicBitmap(mosaic, Math.max(1, Math.min(width, height) / 30), width, height);
                }
                BitmapShader shader = new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix inverse = new Matrix();
                // The canvas is concatenated with the stroke's matrix below, so the inverse
                // cancels it and keeps the mosaic lined up with the photo's pixels. A matrix that
                // can't be inverted leaves the shader unmapped.
                if (stroke.matrix != null && stroke.matrix.invert(inverse)) {
                    shader.setLocalMatrix(inverse);
                }
                paint.setShader(shader);
            }
            // save and restore keep each stroke's matrix from piling onto the next one.
            canvas.save();
            if (stroke.matrix != null) {
                canvas.concat(stroke.matrix);
            }
            canvas.drawPath(stroke.path, paint);
            if (stroke.point != null) {
                // This changes only this stroke's copy of the paint, so a tapped point becomes a
                // filled dot as wide as the stroke.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(stroke.point.x, stroke.point.y, paint.getStrokeWidth() / 2, paint);
            }
            canvas.restore();
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(layer, 0, 0, null);
        layer.recycle();
        if (mosaic != null) {
            mosaic.recycle();
        }
        return out;
    }

    /**
     * Bubbles were placed in view pixels over the photo; photoScale maps them onto its pixels.
     */
    private static Bitmap drawBubbles(Bitmap photo, TextBubbleState state) {
        if (state.bubbles == null || state.bubbles.isEmpty()) {
            return photo;
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        canvas.scale(state.photoScale, state.photoScale);
        for (Object item : state.bubbles) {
            SavedBubble bubble = (SavedBubble) item;
            if (bubble.bitmap != null && !bubble.bitmap.isRecycled()) {
                canvas.drawBitmap(bubble.bitmap, bubble.matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            // A bubble without text or a text position keeps only its image.
            if (bubble.text == null || bubble.textPosition == null) {
                continue;
            }
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(bubble.typeface);
            paint.setTextSize(bubble.textSize);
            int width = Math.max(1, bubble.textWidth);
            canvas.save();
            // Scale and rotation both pivot on the text position, so the text turns and grows in
            // place.
            canvas.scale(bubble.scale, bubble.scale, bubble.textPosition[0], bubble.textPosition[1]);
            canvas.rotate(bubble.rotation, bubble.textPosition[0], bubble.textPosition[1]);
            // The outline pass is drawn first so the fill covers it. The style and width are reset
            // afterwards so the fill pass doesn't thicken the glyphs.
            if (bubble.strokeWidth > 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(bubble.strokeWidth);
                paint.setColor(bubble.strokeColor);
                drawText(canvas, bubble, paint, width);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0);
            }
            // The shadow is set after the outline pass, so only the fill casts it.
            if (bubble.shadow != null && bubble.shadow.radius > 0) {
                paint.setShadowLayer(bubble.shadow.radius, bubble.shadow.dx, bubble.shadow.dy, bubble.shadow.color);
            }
            paint.setColor(bubble.textColor);
            drawText(canvas, bubble, paint, width);
            canvas.restore();
        }
        return out;
    }

    private static void drawText(Canvas canvas, SavedBubble bubble, TextPaint paint, int width) {
        StaticLayout layout = new StaticLayout(bubble.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1, bubble.lineSpacing, false);
        canvas.save();
        // This centres the layout on the text position: width 200, height 60 at (300, 400) starts
        // drawing at (200, 370).
        canvas.translate(bubble.textPosition[0] - width / 2f, bubble.textPosition[1] - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * The bokeh: the photo blurred but for the painted selection, which stays sharp. The mask's
     * alpha sits at its offset on the picture the selection was made on, which covers the photo.
     */
    private static Bitmap blurOutside(Bitmap photo, ResultMask mask) {
        if (mask.bitmap == null || mask.bitmap.isRecycled() || mask.width <= 0 || mask.height <= 0) {
            return photo;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] out = BlurAction.Region.blurredPixels(photo, 8);
        int[] sharp = new int[width * height];
        photo.getPixels(sharp, 0, width, 0, 0, width, height);
        int maskWidth = mask.bitmap.getWidth();
        int maskHeight = mask.bitmap.getHeight();
        int[] alpha = new int[maskWidth * maskHeight];
        mask.bitmap.getPixels(alpha, 0, maskWidth, 0, 0, maskWidth, maskHeight);
        for (int y = 0; y < height; y++) {
            // Photo rows are scaled into the picture the mask was made on, then shifted by the
            // mask's offset. With the same rule for columns, a photo 1000 wide, mask.width 500 and
            // offsetX 50 send x = 400 to mask column 150.
            int my = y * mask.height / height - mask.offsetY;
            for (int x = 0; x < width; x++) {
                int mx = x * mask.width / width - mask.offsetX;
                // keep is the mask pixel's alpha, 0 to 255; pixels outside the mask get 0.
                int keep = mx >= 0 && mx < maskWidth && my >= 0 && my < maskHeight ? alpha[my * maskWidth + mx] >>> 24 : 0;
                int i = y * width + x;
                // keep / 255 is the weight handed to mix, from 0 outside the selection up to 1
                // where the mask is opaque.
                out[i] = BlurAction.Region.mix(out[i], sharp[i], keep / 255f);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The frame material's image (a file, or for a built-in frame an asset) stretched over the
     * whole photo.
     */
    private static Bitmap drawFrame(Bitmap photo, EffectParams params) {
        // A path naming a regular file is decoded from disk; any other path is looked up as an
        // asset, requested at the photo's size.
        Bitmap frame = new File(params.path).isFile() ? BitmapFactory.decodeFile(params.path)
                : BitmapUtils.decodeAsset(params.context, params.path, photo.getWidth(), photo.getHeight(), null);
        if (frame == null) {
            return photo;
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the frame is stretched without keeping its aspect: a
        // 500x500 frame on a 1000x750 photo scales by 2 and 1.5.
        matrix.setScale((float) out.getWidth() / frame.getWidth(), (float) out.getHeight() / frame.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(frame, matrix, paint);
        // The decoded frame is only needed for this draw and is recycled right away.
        frame.recycle();
        return out;
    }
}
