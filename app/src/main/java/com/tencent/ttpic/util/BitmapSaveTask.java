/*
 * Saves a bitmap as an image file off the UI thread, then stamps EXIF data and registers the file
 * in the media store through AppUtils.insertImageToMediaStore. The listener gets onStart on the UI
 * thread before work begins, and onFinished afterwards with the path, input and output Uris and a
 * result code, where 1 means saved. saveResult, inputUri and outputUri are set in the background
 * step and read in notifyResult.
 */
package com.tencent.ttpic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

public class BitmapSaveTask extends AsyncTask<Bitmap, Object, String> {

    private static final String TAG = BitmapSaveTask.class.getSimpleName();

    private Context context;
    private BitmapSaveConfig config;

    private int saveResult;
    private Uri inputUri;
    private Uri outputUri;

    public BitmapSaveTask(Context context, BitmapSaveConfig config) {
        this.context = context;
        // Fails at construction so the later steps can read config without null checks.
        if (config == null) {
            throw new RuntimeException("BitmapSaveTask need config!");
        }
        this.config = config;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (config.listener != null) {
            config.listener.onStart();
        }
    }

    protected String doInBackground(Bitmap... params) {
        return saveBitmapInBackground(params);
    }

    protected String saveBitmapInBackground(Bitmap... params) {
        String outputPath = null;
        Bitmap bitmap = params[0];

        // A null bitmap returns null with saveResult still 0, and onFinished reports that.
        if (bitmap == null) {
            return null;
        }

        long now = System.currentTimeMillis();

        // Without a name, one is derived from the current time.
        if (TextUtils.isEmpty(config.fileName)) {
            config.fileName = FileNameUtils.create(now);
        }

        // save to fileUri
        if (config.fileUri != null) {
            // fileUri takes priority over both directory choices. Its last segment without the
            // extension becomes the media-store name: "/a/pic.jpg" gives "pic". Because endIndex
            // must be > 0, a name like ".jpg" is kept whole.
            outputPath = config.fileUri.getPath();
            String lastSegment = config.fileUri.getLastPathSegment();
            int endIndex = lastSegment.lastIndexOf(".");
            if (endIndex > 0)
                lastSegment = lastSegment.substring(0, endIndex);
            config.fileName = lastSegment;
        } else {
            outputPath = DeviceInfo.getPhotoPath(config.fileName);
            // A nonempty saveDirectory replaces the default photo path.
            if (!TextUtils.isEmpty(config.saveDirectory)) {
                outputPath = DeviceInfo.getImagePath(config.saveDirectory, config.fileName);
            }
        }

        saveResult = BitmapUtils.saveBitmap(bitmap, outputPath);
        // The dimensions are read before the bitmap may be recycled below.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (config.recycleBitmap) {
            BitmapUtils.recycle(bitmap);
        }

        // 1: saved successfully
        if (saveResult == 1) {
            File outputFile = new File(outputPath);

            // EXIF carried over from the source is overwritten with the saved size, the save time,
            // the device model and normal orientation, then written into the saved file; failures
            // are only logged.
            if (config.exifInfo != null) {
                config.exifInfo.imageHeight = h;
                config.exifInfo.imageWidth = w;
                config.exifInfo.dateTime = DateUtils.EXIF_DATE_FORMAT.format(new Date(now));
                config.exifInfo.model = Build.MODEL;
                config.exifInfo.orientation = ExifInterface.ORIENTATION_NORMAL;

                try {
                    ExifInterface exifInterface = new ExifInterface(outputPath);
                    config.exifInfo.writeTo(exifInterface);
                    exifInterface.saveAttributes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (config.addToMediaStore) {
                    outputUri = AppUtils.insertImageToMediaStore(context,
                            config.contentUri,
                            config.location,
                            outputFile,
                            config.fileName,
                            -1,
                            w, h);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A media-store failure sets result 2, but the saved path is still returned.
                saveResult = 2;
            }

            // Without a media-store Uri, the caller's fileUri is used as the output Uri.
            if (outputUri == null && config.fileUri != null) {
                outputUri = config.fileUri;
            }

            if (inputUri == null && config.contentUri != null) {
                inputUri = config.contentUri;
            }
        } else {
            // The save failed: the path is null and saveResult keeps the code from BitmapUtils.
            return null;
        }
        return outputPath;
    }

    @Override
    protected void onPostExecute(String outputPath) {
        notifyResult(outputPath);
    }

    protected void notifyResult(String outputPath) {
        super.onPostExecute(outputPath);
        if (config.listener != null) {
            config.listener.onFinished(outputPath, inputUri, outputUri, saveResult);
        }
    }

}
