/*
 * Draws one collage element as either a bitmap or a solid colour block. loadResources resolves a
 * copy of params into attributes. layout then reads the geometry insets from params and the image
 * path from attributes, and uses them to set drawX, drawY, drawWidth and drawHeight and to cache
 * the scale mode, path and autoRecycle flag. draw, drawWithAlpha and drawScaled each load the
 * bitmap through CollageManager and hand it to drawImage. drawImage picks a colour fill, a
 * whole-bitmap stretch, a nine-slice draw or a tiled draw. Calls are expected in the order
 * loadResources, layout, then any draw.
 */
package com.tencent.ttpic.module.collage.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.module.collage.CollageData;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.module.collage.DateFormatter;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.resconfig.AttributeHelper;
import com.tencent.ttpic.util.resconfig.ScaleMode;

public class BitmapElement extends BaseElement
{
    /**
     * Scratch destination rectangle shared by every draw step. The nine-slice and tiled paths also
     * store the rect returned by DateFormatter.scaleRect back into this field.
     */
    private Rect destRect = new Rect();
    /**
     * Scratch source rectangle for corner and edge regions, overwritten before each drawBitmap
     * call that uses it.
     */
    private Rect srcRect = new Rect();
    /**
     * Cached source regions for tiled mode, indexed centre, left, top, right, bottom; null means
     * they are rebuilt on the next tiled draw.
     */
    private Rect[] tileRects;
    /**
     * These three are set only by layout. Until layout runs imagePath is null, which drawImage
     * treats like an empty path, so it takes the colour-fill branch.
     */
    private String imagePath;
    private int scaleMode;
    private boolean autoRecycle;

    @Override
    public void loadResources(CollageData collageData)
    {
        // resolveGroup works on the result of params.copy(), and that result becomes attributes.
        // Layout reads the image path from attributes, but it reads every geometry value from
        // params.
        ButtonGroup buttonGroup = params.copy();
        boolean[] result = config.resolveGroup(id, buttonGroup);
        boolean hooked = result[0];
        boolean changed = result[1];
        attributes = buttonGroup;
        String url = AttributeHelper.getString(attributes, 200);
        // A missing URL becomes "", and it is written back into attributes only when resolveGroup
        // reports the attributes as hooked.
        if (url == null)
        {
            url = "";
        }
        if (hooked)
        {
            attributes.put(200, url);
        }
    }

    @Override
    public void layout(CollageData collageData)
    {
        super.layout(collageData);
        // Insets: left and top are measured from the parent's left and top edges, right and bottom
        // from its right and bottom edges. With position "bottom", top is measured from the
        // parent's bottom edge instead, so drawY = parent.height + top.
        float left = (float)AttributeHelper.getDouble(params, 207);
        float top = (float)AttributeHelper.getDouble(params, 208);
        float right = (float)AttributeHelper.getDouble(params, 209);
        float bottom = (float)AttributeHelper.getDouble(params, 210);
        String position = AttributeHelper.getString(params, 9);
        boolean alignBottom = "bottom".equals(position);
        scaleMode = AttributeHelper.getInt(params, 201);
        imagePath = AttributeHelper.getString(attributes, 200);
        autoRecycle = AttributeHelper.getBoolean(params, 212);
        // Example: a 400x300 parent with left 10, right 20, top -50, bottom 0 and position
        // "bottom" gives drawX 10, drawWidth 370, drawY 250 and drawHeight 50.
        if (TextUtils.isEmpty(imagePath))
        {
            // if there is no image, we will fill with color
            drawX = left;
            drawWidth = parent.width - right - drawX;
            drawY = alignBottom ? (parent.height + top) : top;
            drawHeight = parent.height - bottom - drawY;
        }
        else
        {
            // The bitmap is loaded here only to check that it is available and, in ORIGIN mode, to
            // read its size. If it is unavailable, this method assigns none of the draw fields.
            Bitmap bitmap = CollageManager.getInstance().loadBitmap(imagePath, collageData.dir, autoRecycle, true, config.scale);
            if (BitmapUtils.isAvailable(bitmap))
            {
                if (scaleMode == ScaleMode.ORIGIN.getValue())
                {
                    drawX = left;
                    drawWidth = parent.width - right - drawX;
                    // In ORIGIN mode with a zero bottom inset, the height follows the bitmap's
                    // aspect ratio. Example: drawWidth 370 and a 185x100 bitmap give scale 2 and
                    // drawHeight 200.
                    if (bottom == 0)
                    {
                        float scale = drawWidth / (float)bitmap.getWidth();
                        drawY = alignBottom ? (top + parent.height) : top;
                        drawHeight = bitmap.getHeight() * scale;
                    }
                    else
                    {
                        // A non-zero bottom inset makes ORIGIN mode use the same inset-derived
                        // height as the other modes.
                        drawY = alignBottom ? (top + parent.height) : top;
                        drawHeight = parent.height - bottom - drawY;
                    }
                }
                else
                {
                    // SCALE, TILE and any other mode fill the box given by all four insets.
                    drawX = left;
                    drawWidth = parent.width - right - drawX;
                    drawY = alignBottom ? (top + parent.height) : top;
                    drawHeight = parent.height - bottom - drawY;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas, CollageData collageData, int offsetX, int offsetY, Paint paint, Bitmap excludeBmp)
    {
        // The offsets shift only the position; the size stays drawWidth by drawHeight.
        float x = drawX + offsetX;
        float y = drawY + offsetY;
        float sx = (float)AttributeHelper.getDouble(params, 202);
        float sy = (float)AttributeHelper.getDouble(params, 203);
        float sw = (float)AttributeHelper.getDouble(params, 204);
        float sh = (float)AttributeHelper.getDouble(params, 205);
        // The bitmap is loaded even when there is no image path; drawImage does not use it in that
        // case.
        Bitmap bitmap = CollageManager.getInstance().loadBitmap(imagePath, collageData.dir, autoRecycle, true, config.scale);
        // The colour-fill case needs the caller's paint because the fill colour is set on it. The
        // image case passes a null paint, so the caller's paint does not reach the bitmap draws.
        if (TextUtils.isEmpty(imagePath))
        {
            drawImage(canvas, bitmap, x, y, sx, sy, sw, sh, drawWidth, drawHeight, 1.0f, paint);
        }
        else
        {
            drawImage(canvas, bitmap, x, y, sx, sy, sw, sh, drawWidth, drawHeight, 1.0f, null);
        }
    }

    @Override
    public void drawWithAlpha(Canvas canvas, CollageData collageData, float alpha, Paint paint, Bitmap excludeBmp)
    {
        // Unlike draw, this uses the layout position with no offset, and it passes both alpha and
        // the caller's paint in every case.
        float sx = (float)AttributeHelper.getDouble(params, 202);
        float sy = (float)AttributeHelper.getDouble(params, 203);
        float sw = (float)AttributeHelper.getDouble(params, 204);
        float sh = (float)AttributeHelper.getDouble(params, 205);
        Bitmap bitmap = CollageManager.getInstance().loadBitmap(imagePath, collageData.dir, autoRecycle, true, config.scale);
        drawImage(canvas, bitmap, drawX, drawY, sx, sy, sw, sh, drawWidth, drawHeight, alpha, paint);
    }

    @Override
    public void drawScaled(Context context, Canvas canvas, String cacheDir, Paint paint, float scaleBmp)
    {
        // Position comes from the raw left and top insets rather than drawX and drawY, scaled by
        // scaleBmp along with the slice values. Example: scaleBmp 2, left 10 and drawWidth 370
        // give dstX 20 and dstWidth 740.
        float dstX = (float)AttributeHelper.getDouble(params, 207) * scaleBmp;
        float dstY = (float)AttributeHelper.getDouble(params, 208) * scaleBmp;
        float sx = (float)AttributeHelper.getDouble(params, 202) * scaleBmp;
        float sy = (float)AttributeHelper.getDouble(params, 203) * scaleBmp;
        float sw = (float)AttributeHelper.getDouble(params, 204) * scaleBmp;
        float sh = (float)AttributeHelper.getDouble(params, 205) * scaleBmp;
        float dstWidth = drawWidth * scaleBmp;
        float dstHeight = drawHeight * scaleBmp;
        // Unlike the screen draws, this passes false as the fourth load argument. A null result
        // falls back to loadScaledBitmap.
        Bitmap bitmap = CollageManager.getInstance().loadBitmap(imagePath, cacheDir, autoRecycle, false, config.scale);
        if (bitmap == null)
        {
            // fall back to a bitmap loaded at the requested scale
            bitmap = CollageManager.getInstance().loadScaledBitmap(imagePath, cacheDir, autoRecycle, scaleBmp);
        }
        // The tile rects cached by the screen draws hold unscaled regions, so they are built
        // afresh for this draw and again for the next screen draw.
        tileRects = null;
        drawImage(canvas, bitmap, dstX, dstY, sx, sy, sw, sh, dstWidth, dstHeight, 1.0f, paint);
        tileRects = null;
        // Whichever of the two loads produced the bitmap, it is passed to BitmapUtils.recycle once
        // drawn.
        BitmapUtils.recycle(bitmap);
    }

    /**
     * Nothing is drawn when a path is set but the bitmap is unavailable, or when scaleMode matches
     * none of SCALE, TILE or ORIGIN.
     */
    private void drawImage(Canvas canvas, Bitmap bitmap, float x, float y, float sx, float sy, float sw, float sh, float dstWidth, float dstHeight, float alpha, Paint paint)
    {
        if (TextUtils.isEmpty(imagePath))
        {
            // With no image path, the element is a solid rectangle of the colour taken from attributes.
            // The colour is set on paint only when paint is non-null.
            int fillColor = AttributeHelper.getInt(attributes, 211);
            if (paint != null)
            {
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
            }
            // Float coordinates are truncated to ints for the rectangle.
            destRect.set((int)x, (int)y, (int)(x + dstWidth), (int)(y + dstHeight));
            canvas.drawRect(DateFormatter.scaleRect(destRect, alpha), paint);
        }
        else if (BitmapUtils.isAvailable(bitmap))
        {
            if (scaleMode == ScaleMode.SCALE.getValue())
            {
                // A centre size of zero or less means no slices are defined. The whole bitmap
                // (null source) is then stretched into the box.
                if (sw <= 0 || sh <= 0)
                {
                    destRect.set((int)x, (int)y, (int)(x + dstWidth), (int)(y + dstHeight));
                    canvas.drawBitmap(bitmap, null, DateFormatter.scaleRect(destRect, alpha), paint);
                }
                else
                {
                    drawNineSlice(sx, sy, sw, sh, dstWidth, dstHeight, bitmap, x, y, alpha, paint, canvas);
                }
            }
            else if (scaleMode == ScaleMode.TILE.getValue())
            {
                drawTiled(sx, sy, sw, sh, dstWidth, dstHeight, bitmap, x, y, alpha, paint, canvas);
            }
            else if (scaleMode == ScaleMode.ORIGIN.getValue())
            {
                // This is the same whole-bitmap draw as the unsliced SCALE case. The bitmap keeps
                // its proportions when layout derived drawHeight from it.
                destRect.set((int)x, (int)y, (int)(x + dstWidth), (int)(y + dstHeight));
                canvas.drawBitmap(bitmap, null, DateFormatter.scaleRect(destRect, alpha), paint);
            }
        }
    }

    // stretches centre and edges, keeps the four corners at their original size
    private void drawNineSlice(float sx, float sy, float sw, float sh, float dstWidth, float dstHeight, Bitmap bitmap, float x, float y, float alpha, Paint paint, Canvas canvas)
    {
        // sx and sy are the left and top corner sizes, and sw and sh the centre slice size; what
        // remains is the right and bottom corner size. Example: a 30x30 bitmap with all four
        // values at 10 leaves 10. In a 100x60 box at (0,0), the centre then lands at
        // (10,10)-(90,50) and each corner is 10x10.
        float tileWidth = bitmap.getWidth() - sx - sw;
        float tileHeight = bitmap.getHeight() - sy - sh;
        // The centre goes first. Corner destinations reuse sx, sy, tileWidth and tileHeight, so
        // only the centre and edge destinations grow with the box.
        srcRect.set((int)sx, (int)sy, (int)(sx + sw), (int)(sy + sh));
        destRect.set((int)(x + sx), (int)(y + sy), (int)(x + dstWidth - tileWidth), (int)(y + dstHeight - tileHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        // Four corners follow, clockwise from top left, each copied at its source size.
        srcRect.set(0, 0, (int)sx, (int)sy);
        destRect.set((int)x, (int)y, (int)(x + sx), (int)(y + sy));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)(sx + sw), 0, bitmap.getWidth(), (int)sy);
        destRect.set((int)(x + dstWidth - tileWidth), (int)y, (int)(x + dstWidth), (int)(y + sy));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)(sx + sw), (int)(sy + sh), bitmap.getWidth(), bitmap.getHeight());
        destRect.set((int)(x + dstWidth - tileWidth), (int)(y + dstHeight - tileHeight), (int)(x + dstWidth), (int)(y + dstHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set(0, (int)(sy + sh), (int)sx, bitmap.getHeight());
        destRect.set((int)x, (int)(y + dstHeight - tileHeight), (int)(x + sx), (int)(y + dstHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        // Four edges follow, in the order left, top, right, bottom. Each is stretched along one
        // axis only.
        srcRect.set(0, (int)sy, (int)sx, (int)(sy + sh));
        destRect.set((int)x, (int)(y + sy), (int)(x + sx), (int)(y + dstHeight - tileHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)sx, 0, (int)(sx + sw), (int)sy);
        destRect.set((int)(x + sx), (int)y, (int)(x + dstWidth - tileWidth), (int)(y + sy));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)(sx + sw), (int)sy, bitmap.getWidth(), (int)(sy + sh));
        destRect.set((int)(x + dstWidth - tileWidth), (int)(y + sy), (int)(x + dstWidth), (int)(y + dstHeight - tileHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)sx, (int)(sy + sh), (int)(sx + sw), bitmap.getHeight());
        destRect.set((int)(x + sx), (int)(y + dstHeight - tileHeight), (int)(x + dstWidth - tileWidth), (int)(y + dstHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    // tiles centre and edges, keeps the four corners at their original size
    private void drawTiled(float sx, float sy, float sw, float sh, float dstWidth, float dstHeight, Bitmap bitmap, float x, float y, float alpha, Paint paint, Canvas canvas)
    {
        // Same meaning as in drawNineSlice: the right and bottom strips of the bitmap left after
        // the left or top corner and the centre.
        float tileWidth = bitmap.getWidth() - sx - sw;
        float tileHeight = bitmap.getHeight() - sy - sh;
        // tileRects is built on the first call, from that call's sx, sy, sw, sh and bitmap size,
        // and reused by later screen draws; drawScaled clears it around its own draw.
        if (tileRects == null)
        {
            tileRects = new Rect[5];
            // The right and bottom regions end at sx + sw + tileWidth and sy + sh + tileHeight,
            // which equal the bitmap's width and height.
            tileRects[0] = new Rect((int)sx, (int)sy, (int)(sx + sw), (int)(sy + sh));
            tileRects[1] = new Rect(0, (int)sy, (int)sx, (int)(sy + sh));
            tileRects[2] = new Rect((int)sx, 0, (int)(sx + sw), (int)sy);
            tileRects[3] = new Rect((int)(sx + sw), (int)sy, (int)(sx + sw + tileWidth), (int)(sy + sh));
            tileRects[4] = new Rect((int)sx, (int)(sy + sh), (int)(sx + sw), (int)(sy + sh + tileHeight));
        }
        // Rect.isEmpty holds when a width or height is zero or less. For example, sx = 0 makes the
        // left region empty, so it is skipped and tileBitmap never gets a zero-size source.
        if (!tileRects[0].isEmpty())
        {
            destRect.set((int)(x + sx), (int)(y + sy), (int)(x + dstWidth - tileWidth), (int)(y + dstHeight - tileHeight));
            destRect = DateFormatter.scaleRect(destRect, alpha);
            // Tiled regions pass alpha and a null paint to tileBitmap, while the corners below use
            // the caller's paint.
            BitmapUtils.tileBitmap(bitmap, tileRects[0], destRect, canvas, alpha, null);
        }
        if (!tileRects[1].isEmpty())
        {
            destRect.set((int)x, (int)(y + sy), (int)(x + sx), (int)(y + dstHeight - tileHeight));
            destRect = DateFormatter.scaleRect(destRect, alpha);
            BitmapUtils.tileBitmap(bitmap, tileRects[1], destRect, canvas, alpha, null);
        }
        if (!tileRects[2].isEmpty())
        {
            destRect.set((int)(x + sx), (int)y, (int)(x + dstWidth - tileWidth), (int)(y + sy));
            destRect = DateFormatter.scaleRect(destRect, alpha);
            BitmapUtils.tileBitmap(bitmap, tileRects[2], destRect, canvas, alpha, null);
        }
        if (!tileRects[3].isEmpty())
        {
            destRect.set((int)(x + dstWidth - tileWidth), (int)(y + sy), (int)(x + dstWidth), (int)(y + dstHeight - tileHeight));
            destRect = DateFormatter.scaleRect(destRect, alpha);
            BitmapUtils.tileBitmap(bitmap, tileRects[3], destRect, canvas, alpha, null);
        }
        if (!tileRects[4].isEmpty())
        {
            destRect.set((int)(x + sx), (int)(y + dstHeight - tileHeight), (int)(x + dstWidth - tileWidth), (int)(y + dstHeight));
            destRect = DateFormatter.scaleRect(destRect, alpha);
            BitmapUtils.tileBitmap(bitmap, tileRects[4], destRect, canvas, alpha, null);
        }
        // Corners are drawn last, once each and not tiled, at the same destinations as in
        // drawNineSlice.
        srcRect.set(0, 0, (int)sx, (int)sy);
        destRect.set((int)x, (int)y, (int)(x + sx), (int)(y + sy));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)(sx + sw), 0, bitmap.getWidth(), (int)sy);
        destRect.set((int)(x + dstWidth - tileWidth), (int)y, (int)(x + dstWidth), (int)(y + sy));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set((int)(sx + sw), (int)(sy + sh), bitmap.getWidth(), bitmap.getHeight());
        destRect.set((int)(x + dstWidth - tileWidth), (int)(y + dstHeight - tileHeight), (int)(x + dstWidth), (int)(y + dstHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        srcRect.set(0, (int)(sy + sh), (int)sx, bitmap.getHeight());
        destRect.set((int)x, (int)(y + dstHeight - tileHeight), (int)(x + sx), (int)(y + dstHeight));
        destRect = DateFormatter.scaleRect(destRect, alpha);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    @Override
    public void onAttach()
    {
    }

    @Override
    public void onDetach()
    {
    }

    @Override
    public String toString()
    {
        // Appends zIndex to the base description.
        return super.toString() + ", zIndex=" + zIndex;
    }
}
