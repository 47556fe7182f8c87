package com.tencent.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the imaging engine's bitmap filter pass (com.tencent.view.BitmapProcessor). The
 * engine's filters are not rebuilt: the pixels pass through unchanged.
 */
public class BitmapProcessor {

    public static void process(Bitmap bitmap, int filterId, int effectId, float strength) {
    }

    /** Processes bitmap, then runs done on the main thread. */
    public static void processAsync(Bitmap bitmap, int filterId, int effectId, float strength, Runnable done) {
        process(bitmap, filterId, effectId, strength);
        new Handler(Looper.getMainLooper()).post(done);
    }
}
