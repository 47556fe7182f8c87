package com.tencent.ttpic.module.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.tencent.view.GLRenderUtils;
import com.tencent.view.Photo;
import com.tencent.view.RenderContext;

/**
 * The view that shows the photo being edited. Callers treat it as a GL surface: work for the
 * render thread goes through queueEvent, a frame is asked for with requestRender, and
 * PhotoViewRenderer keeps the shown photo, its bounds, the display transform and the capture
 * bitmap.
 * <p>
 * The view drives its renderer itself on its render queue (the main looper, one frame at most
 * every 16 ms) instead of through an EGL thread: the host this app runs under has no EGL surface,
 * so the surface size comes from the layout and frames draw through the imaging engine's render
 * state.
 */
public class PhotoView extends android.opengl.GLSurfaceView {

    private static final long FRAME_INTERVAL = 16L;
    private static final float MAX_SCALE = 4.0f;

    final PhotoViewRenderer renderer;
    final PhotoViewAnimator animator;
    PhotoViewChangeListener changeListener;
    /**
     * Render state of the surface itself, cleared before every frame.
     */
    final RenderContext surfaceContext = GLRenderUtils.createContext();
    final Object stateLock = new Object();
    final Object alphaLock = new Object();
    /**
     * Cleared while the editor is paused; frames are not drawn then.
     */
    public volatile boolean active = true;
    /**
     * Nothing is drawn until the first photo is ready to be shown.
     */
    public volatile boolean drawEnabled = false;

    private final Handler renderHandler = new Handler(Looper.getMainLooper());
    private boolean frameScheduled;
    private boolean surfaceCreated;
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    private float alphaFrom = 1.0f;
    private float alphaTo = 1.0f;
    private TouchCallback touchCallback;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scaling;
    private final ScaleGestureDetector scaleDetector;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            frameScheduled = false;
            drawFrame();
        }
    };

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new PhotoViewRenderer(this);
        animator = new PhotoViewAnimator(this);
        scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
    }

    /**
     * The editor gets the touches (TouchCallback) and, when it listens for them, the photo
     * bounds (PhotoViewChangeListener).
     */
    public void setCallback(TouchCallback callback) {
        touchCallback = callback;
        if (callback instanceof PhotoViewChangeListener) {
            changeListener = (PhotoViewChangeListener) callback;
        }
    }

    // ----- render queue -----

    @Override
    public void queueEvent(Runnable r) {
        renderHandler.post(r);
    }

    /**
     * Runs task on the render queue, where the photo can be read back.
     */
    public void queueTask(Runnable task) {
        queueEvent(task);
    }

    public void runInBackground(Runnable task) {
        queueEvent(task);
    }

    public void requestBitmap(Runnable task) {
        queueEvent(task);
    }

    /**
     * Hands task to the renderer, which runs one such task per frame.
     */
    public void queueRender(Runnable task) {
        renderer.pendingTasks.add(task);
        requestRender();
    }

    @Override
    public void requestRender() {
        if (!frameScheduled) {
            frameScheduled = true;
            renderHandler.postDelayed(frame, FRAME_INTERVAL);
        }
    }

    /**
     * UI thread tasks that callers may take back before they run.
     */
    public void postTask(Runnable task) {
        post(task);
    }

    public void removeTask(Runnable task) {
        removeCallbacks(task);
    }

    public void scheduleRunnable(Runnable task) {
        post(task);
    }

    private void drawFrame() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
        }
        if (getWidth() > 0 && (getWidth() != surfaceWidth || getHeight() != surfaceHeight)) {
            surfaceWidth = getWidth();
            surfaceHeight = getHeight();
            renderer.onSurfaceChanged(null, surfaceWidth, surfaceHeight);
        }
        if (active) {
            renderer.onDrawFrame(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
    }

    // The surface callbacks of an EGL surface: this view has no render thread to pass them to.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        requestRender();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void onResume() {
        active = true;
        requestRender();
    }

    /**
     * Ends every running animation and drops the work not yet run, as the editor closes.
     */
    public void stopEditing() {
        animator.isAnimating = false;
        synchronized (stateLock) {
            renderer.offsetAnimStart = -1;
        }
        synchronized (alphaLock) {
            renderer.scaleAnimStart = -1;
        }
        renderer.pendingTasks.clear();
    }

    // ----- the photo -----

    /**
     * Shows bitmap (a copy is taken) as the photo from the next frame on; the photo shown before
     * is released.
     */
    public void setPhoto(Bitmap bitmap) {
        final Photo photo = new Photo(bitmap);
        queueRender(new Runnable() {
            @Override
            public void run() {
                Photo old = renderer.currentPhoto;
                renderer.applyAnimationPhoto(photo, true);
                if (old != null && old != photo) {
                    old.release();
                }
            }
        });
    }

    /**
     * The photo shown, or null before the first one.
     */
    public Photo getPhoto() {
        return renderer.currentPhoto;
    }

    /**
     * The photo's own size as a rect at the origin; empty before the first photo.
     */
    public RectF getPhotoBounds() {
        synchronized (renderer.viewBounds) {
            return new RectF(renderer.viewBounds);
        }
    }

    /**
     * How many view pixels one photo pixel takes, zoom included.
     */
    public float getPhotoScale() {
        RectF bounds = getPhotoBounds();
        if (bounds.isEmpty() || getWidth() == 0) {
            return 1.0f;
        }
        return Math.min(getWidth() / bounds.width(), getHeight() / bounds.height()) * renderer.displayScale;
    }

    /**
     * Maps photo pixels to view pixels as the photo is shown, zoom and pan included.
     */
    public Matrix getPhotoTransformMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(getPhotoBounds(), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The zoom works around the view's centre.
        matrix.postTranslate(-getWidth() / 2f, -getHeight() / 2f);
        matrix.postConcat(renderer.getInverseMatrix());
        return matrix;
    }

    /**
     * Maps view points into the zoomed display (see PhotoViewRenderer.getDisplayMatrix).
     */
    public Matrix getTransformMatrix() {
        return new Matrix(renderer.getDisplayMatrix());
    }

    public float getTransformScale() {
        return renderer.displayScale;
    }

    /**
     * Called by the renderer when the photo or its size changed.
     */
    void invalidatePhoto() {
        postInvalidate();
    }

    void setAnimationPhoto(Photo photo) {
        renderer.setAnimationPhoto(photo);
    }

    void applyAnimationPhoto(Photo photo, boolean updated) {
        renderer.applyAnimationPhoto(photo, updated);
    }

    void drawPhotoRect(RectF rect) {
        renderer.drawPhotoRect(rect);
    }

    /**
     * Alpha 0 to 255 of the photo shown; runs on the render queue.
     */
    void setPhotoAlpha(int alpha) {
        renderer.drawPhotoAlpha(alpha);
    }

    // ----- animations -----

    /**
     * Fades the photo from one alpha (0 to 1) to another over duration ms; onEnd, if given, is
     * posted to this view when the fade ends.
     */
    public void animateAlpha(float from, float to, long duration, Runnable onEnd) {
        synchronized (alphaLock) {
            alphaFrom = from;
            alphaTo = to;
            renderer.onDrawCallback = onEnd;
            renderer.resetAnimStart = Math.max(1L, duration);
            renderer.scaleAnimStart = SystemClock.uptimeMillis();
        }
        requestRender();
    }

    /**
     * progress 0 to 1 of the fade started by animateAlpha.
     */
    void setAlphaProgress(float progress) {
        float alpha = alphaFrom + (alphaTo - alphaFrom) * progress;
        renderer.drawPhotoAlpha(Math.round(alpha * 255));
    }

    /**
     * progress 0 to 1 of the renderer's move back (offsetAnimStart); the photo ends at its place.
     */
    void setOffsets(float progress) {
        renderer.setOffsetAnimation(0f, 0f);
    }

    /**
     * Shifts the shown photo by dx, dy view pixels from its place.
     */
    public void moveBy(final float dx, final float dy) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setOffsetAnimation(dx, dy);
            }
        });
        requestRender();
    }

    /**
     * Shows the photo turned by angle degrees.
     */
    public void setRotationAngle(final float angle) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setScaleAnimation(angle);
            }
        });
        requestRender();
    }

    // ----- capture (magnifier) -----

    /**
     * The bitmap that each frame copies the pixels under the touch point into; null stops it.
     */
    public void setCachedBitmap(Bitmap bitmap) {
        queueEvent(new BitmapUploadTask(this, bitmap));
        requestRender();
    }

    public void setTouchPoint(final float x, final float y) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.clampCaptureOffset(x, y);
            }
        });
        requestRender();
    }

    // ----- touch -----

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setEnableScaleGesture(boolean enabled) {
        scaleEnabled = enabled;
        if (!enabled) {
            resetZoom();
        }
    }

    void resetZoom() {
        synchronized (stateLock) {
            renderer.displayScale = 1.0f;
            renderer.panX = 0;
            renderer.panY = 0;
        }
        requestRender();
    }

    /**
     * Feeds a tool's touch to the pinch zoom; true while two fingers are down, when the tool
     * should leave the touch alone.
     */
    public boolean processTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            scaling = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean wasScaling = scaling;
            scaling = false;
            return wasScaling;
        }
        return scaling || event.getPointerCount() > 1;
    }

    public boolean handleTouchDown(MotionEvent event) {
        return processTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchCallback != null) {
                    touchCallback.onDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchCallback != null) {
                    touchCallback.onUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pinch zoom of the shown photo, between its fitted size and MAX_SCALE times that.
     */
    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                return true;
            }
            synchronized (stateLock) {
                renderer.displayScale = Math.max(1.0f, Math.min(MAX_SCALE, renderer.displayScale * factor));
                if (renderer.displayScale == 1.0f) {
                    renderer.panX = 0;
                    renderer.panY = 0;
                }
            }
            requestRender();
            return true;
        }
    }
}
