/*
 * Decodes material pictures for ImageLoader, bounding each to the width and height given at
 * construction instead of the loader's single maxSize. processBitmap picks the source by the key's
 * type and prefix. A drawable id is decoded and then scaled down; an assets path or a file path is
 * decoded through BitmapUtils with the bounds; a web address is fetched in full and decoded with a
 * sample size. Keys that are neither Integer nor String fall back to ImageLoader's gallery
 * decoding. It is called from the loader's worker threads, so the blocking download stays off the
 * main thread.
 */
package com.tencent.ttpic.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageLoader for material pictures, scaled to fit width x height: a drawable id (Integer), an
 * "assets://" path, an "http://" or "https://" address, or a file path.
 */
public class ImageResizer extends ImageLoader {

    private static final String ASSETS = "assets://";
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    private final int width;
    private final int height;

    public ImageResizer(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    /**
     * A square bound, e.g. 200 gives 200x200.
     */
    public ImageResizer(Context context, int size) {
        this(context, size, size);
    }

    @Override
    protected Bitmap processBitmap(Object key) {
        if (key instanceof Integer) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) key);
            // Only a picture over a bound is scaled, keeping its ratio by the smaller factor:
            // 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50. Smaller pictures keep
            // their size.
            if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                return BitmapUtils.scaleBitmap(bitmap, scale, true);
            }
            return bitmap;
        }
        if (!(key instanceof String)) {
            return super.processBitmap(key);
        }
        String source = (String) key;
        if (source.startsWith(ASSETS)) {
            return BitmapUtils.decodeAsset(context, source.substring(ASSETS.length()), width, height, null);
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return download(source);
        }
        return BitmapUtils.decodeFile(source, width, height, null);
    }

    private Bitmap download(String address) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status but 200 yields null, which obtain neither keeps in memory nor saves to
            // disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            byte[] data = StreamUtils.readBytes(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so the sample size can be chosen before the full
            // decode of the same bytes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = BitmapUtils.sampleSize(options.outWidth, options.outHeight, width, height);
            return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, the early null return included, so the stream and the connection
            // are always released.
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
