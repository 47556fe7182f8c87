package com.tencent.ttpic.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, scaling, rotating and saving bitmaps. Decoders return null when the source cannot be
 * read or memory runs out.
 */
public class BitmapUtils {

    /** Results of saveBitmap, as OnSaveListener reads them. */
    public static final int SAVE_OK = 1;
    public static final int SAVE_FAILED = 2;
    public static final int SAVE_OUT_OF_MEMORY = 3;

    private static final int JPEG_QUALITY = 95;

    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycle(Bitmap bitmap) {
        if (isAvailable(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * The whole file at its own size.
     */
    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The file decoded no larger than maxWidth x maxHeight: first subsampled by a power of two, then
     * scaled down to fit, keeping the aspect ratio. When outSize is given it receives the file's
     * own width and height.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight, int[] outSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        setOutSize(outSize, bounds);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            return fitInto(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Like decodeFile, for a content or file Uri.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight, int[] outSize) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            StreamUtils.closeQuietly(in);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            setOutSize(outSize, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            in = context.getContentResolver().openInputStream(uri);
            return fitInto(BitmapFactory.decodeStream(in, null, options), maxWidth, maxHeight);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Like decodeFile, for a path inside the app's assets.
     */
    public static Bitmap decodeAsset(Context context, String assetPath, int maxWidth, int maxHeight, int[] outSize) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            byte[] data = StreamUtils.readBytes(in);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            setOutSize(outSize, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            return fitInto(BitmapFactory.decodeByteArray(data, 0, data.length, options), maxWidth, maxHeight);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private static void setOutSize(int[] outSize, BitmapFactory.Options bounds) {
        if (outSize != null && outSize.length >= 2) {
            outSize[0] = bounds.outWidth;
            outSize[1] = bounds.outHeight;
        }
    }

    /**
     * The largest power of two that keeps the subsampled picture at least as large as the bounds,
     * e.g. 4000x3000 into 960x960 gives 2 (2000x1500).
     */
    public static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fitInto(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * bitmap scaled to exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * bitmap scaled by scale; with recycleSource the original is recycled when a new one was made.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean recycleSource) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = scaleBitmap(bitmap, width, height);
        if (recycleSource && scaled != null && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Bitmap.createBitmap with filtering; null when memory runs out.
     */
    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix) {
        try {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * bitmap turned clockwise by degrees; the original is recycled when a new one was made.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0 || !isAvailable(bitmap)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated = createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix);
        if (rotated == null) {
            return bitmap;
        }
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The clockwise rotation that the picture's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int getRotationDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int exifOrientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Fills dest on canvas by repeating the src part of bitmap, each copy scaled by scale. paint,
     * when given, supplies alpha and filtering.
     */
    public static void tileBitmap(Bitmap bitmap, Rect src, Rect dest, Canvas canvas, float scale, Paint paint) {
        if (!isAvailable(bitmap) || src.isEmpty() || dest.isEmpty()) {
            return;
        }
        Bitmap tile = Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
        BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dest.left, dest.top);
        shader.setLocalMatrix(matrix);
        Paint tilePaint = paint != null ? new Paint(paint) : new Paint(Paint.FILTER_BITMAP_FLAG);
        tilePaint.setShader(shader);
        canvas.drawRect(dest, tilePaint);
        if (tile != bitmap) {
            tile.recycle();
        }
    }

    /**
     * The picture as JPEG bytes; with recycle the bitmap is recycled afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Writes bitmap to path, PNG when the path ends in ".png" and JPEG otherwise, creating the
     * folder. Returns SAVE_OK, SAVE_FAILED or SAVE_OUT_OF_MEMORY.
     */
    public static int saveBitmap(Bitmap bitmap, String path) {
        if (!isAvailable(bitmap) || path == null) {
            return SAVE_FAILED;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean png = path.toLowerCase().endsWith(".png");
            boolean written = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    JPEG_QUALITY, out);
            out.close();
            out = null;
            return written ? SAVE_OK : SAVE_FAILED;
        } catch (IOException e) {
            return SAVE_FAILED;
        } catch (OutOfMemoryError e) {
            return SAVE_OUT_OF_MEMORY;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Saves bitmap as dir/fileName (".jpg" added when fileName has no extension), dates the file
     * at timestamp and tells the media scanner about it. Returns as saveBitmap.
     */
    public static int saveBitmap(Context context, Bitmap bitmap, String dir, String fileName, long timestamp) {
        String name = fileName.indexOf('.') > 0 ? fileName : fileName + ".jpg";
        File file = new File(dir, name);
        int result = saveBitmap(bitmap, file.getPath());
        if (result == SAVE_OK) {
            if (timestamp > 0) {
                file.setLastModified(timestamp);
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return result;
    }
}
