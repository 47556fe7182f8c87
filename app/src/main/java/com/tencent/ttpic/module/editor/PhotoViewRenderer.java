/*
 * GL renderer behind the photo view. Runnables placed in pendingTasks run on the render thread, at
 * most one per frame, before the frame is cleared. It then draws the animation photo, or else the
 * current photo. After drawing it may copy pixels into a capture bitmap and advance two time-based
 * eased animations under the view's stateLock and alphaLock, requesting another frame while tasks
 * or animations remain. Installing a photo through applyAnimationPhoto updates viewBounds, and
 * refreshPhotoState then picks a full reset or reapplies a pending angle, offset or queued display
 * rectangle. glRenderContext exists only after onSurfaceCreated, and the surface size only after
 * onSurfaceChanged.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.micro.filter.GLSLRender;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.view.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PhotoViewRenderer implements GLSurfaceView.Renderer {

    final PhotoView photoView;
    /**
     * Runnables taken from the front, one per onDrawFrame.
     */
    final Vector pendingTasks;

    Photo currentPhoto;
    Photo animationPhoto;
    /**
     * Holds RectF display rectangles; refreshPhotoState draws and removes the head on each call
     * that reaches that branch.
     */
    List photoQueue;

    /**
     * Pixel size of the current photo as (0, 0, w, h), guarded by its own monitor in
     * updateViewBounds.
     */
    final RectF viewBounds;
    final RectF photoBounds;
    RectF clipRect;
    RectF targetRect;
    RectF startRect;
    RectF displayRect;

    float scaleFactor;
    /**
     * Nonzero while an angled fit from setScaleAnimation is in effect; refreshPhotoState reapplies
     * it or resets it to 0.
     */
    float rotationAngle;
    /**
     * Offsets from setOffsetAnimation; nonzero values are reapplied or reset by refreshPhotoState.
     */
    float offsetX;
    float offsetY;
    float zoomScale;
    float displayScale;
    /**
     * Where pixels are read into the capture bitmap, measured from the surface's left and bottom
     * edges; set by clampCaptureOffset.
     */
    float captureX, captureY;

    /**
     * Acts as the offset animation's length in ms: onDrawFrame divides elapsed time by it.
     */
    long animationStartTime;
    /**
     * Uptime at which the offset animation began; zero or negative means none is running, and
     * capture is blocked while it is positive.
     */
    long offsetAnimStart;
    long scaleAnimStart;
    /**
     * Acts as the alpha animation's length in ms, the divisor of its elapsed time.
     */
    long resetAnimStart;
    int panX;
    int panY;
    int surfaceWidth;
    int surfaceHeight;

    Matrix transformMatrix;
    com.tencent.view.RenderContext glRenderContext;
    /**
     * Posted through photoView.post once the alpha animation reaches its end.
     */
    Runnable onDrawCallback;
    private Bitmap captureBitmap;

    PhotoViewRenderer(PhotoView view) {
        photoView = view;
        pendingTasks = new Vector();
        viewBounds = new RectF();
        photoBounds = new RectF();
        photoQueue = new ArrayList();
        clipRect = new RectF();
        targetRect = new RectF();
        startRect = new RectF();
        offsetAnimStart = -1L;
        scaleAnimStart = -1L;
        resetAnimStart = -1L;
        displayRect = new RectF();
        displayScale = 1.0F;
        panX = 0;
        panY = 0;
        transformMatrix = new Matrix();
        captureBitmap = null;
        captureX = 0.0F;
        captureY = 0.0F;
    }

    public void setCaptureBitmap(Bitmap bitmap) {
        captureBitmap = bitmap;
    }

    /**
     * Maps view pixels to panned, unscaled coordinates: moves the view centre to the origin,
     * divides by displayScale and adds the pan. E.g. a 1000-wide view, scale 2 and panX 0 take x
     * 1000 to 500, then to 250. Both getters return the shared transformMatrix, so the next call
     * to either overwrites the result.
     */
    public Matrix getDisplayMatrix() {
        transformMatrix.reset();
        transformMatrix.postTranslate(-photoView.getWidth() / 2,
                -photoView.getHeight() / 2);
        transformMatrix.postScale(1.0F / photoView.renderer.displayScale,
                1.0F / photoView.renderer.displayScale);
        transformMatrix.postTranslate(photoView.renderer.panX, photoView.renderer.panY);
        return transformMatrix;
    }

    /**
     * Undoes getDisplayMatrix step by step; with the same numbers x 250 goes to 250, then 500,
     * then 1000.
     */
    public Matrix getInverseMatrix() {
        transformMatrix.reset();
        transformMatrix.postTranslate(-photoView.renderer.panX,
                -photoView.renderer.panY);
        transformMatrix.postScale(photoView.renderer.displayScale,
                photoView.renderer.displayScale);
        transformMatrix.postTranslate(photoView.getWidth() / 2,
                photoView.getHeight() / 2);
        return transformMatrix;
    }

    /**
     * Centres the capture bitmap on (x, y), where y counts from the top, then clamps it inside the
     * surface with y flipped to count from the bottom. E.g. a 1080x1920 surface, a 200x200 bitmap
     * and a touch at (50, 100) give captureX -50 clamped to 0, and captureY 1920-100-100 = 1720,
     * exactly the upper limit. Does nothing without a bitmap.
     */
    public void clampCaptureOffset(float x, float y) {
        if (captureBitmap != null) {
            captureX = x - captureBitmap.getWidth() / 2.0F;
            if (captureX < 0.0F) {
                captureX = 0.0F;
            }
            if (captureX > surfaceWidth - captureBitmap.getWidth()) {
                captureX = surfaceWidth - captureBitmap.getWidth();
            }
            captureY = surfaceHeight - y - captureBitmap.getHeight() / 2.0F;
            if (captureY < 0.0F) {
                captureY = 0.0F;
            }
            if (captureY > surfaceHeight - captureBitmap.getHeight()) {
                captureY = surfaceHeight - captureBitmap.getHeight();
            }
        }
    }

    /**
     * Refitting uses glRenderContext, so this needs onSurfaceCreated to have run first.
     */
    void setAnimationPhoto(Photo photo) {
        if (photo == null) {
            animationPhoto = null;
        } else {
            animationPhoto = photo;
            photoBounds.set(0.0F, 0.0F, photo.getWidth(), photo.getHeight());
            com.tencent.view.GLRenderUtils.fitToView(glRenderContext, photo.getWidth(),
                    photo.getHeight(), surfaceWidth, surfaceHeight);
        }
    }

    void applyAnimationPhoto(Photo photo, boolean updated) {
        // A null photo counts as size 0x0, so clearing a photo that had a size reports a change.
        boolean changed = updateViewBounds(photo != null ? photo.getWidth() : 0,
                photo != null ? photo.getHeight() : 0);
        currentPhoto = photo;
        if (updated || changed) {
            photoView.invalidatePhoto();
        }
        refreshPhotoState(updated, changed);
    }

    boolean updateViewBounds(int width, int height) {
        boolean changed;
        synchronized (viewBounds) {
            // Compares the float width and height with the int photo size.
            if (viewBounds.width() == width && viewBounds.height() == height) {
                changed = false;
            } else {
                changed = true;
            }
            if (changed) {
                viewBounds.set(0.0F, 0.0F, width, height);
            }
        }
        // The listener is called even when nothing changed, outside the lock, with the live
        // viewBounds object.
        if (photoView.changeListener != null) {
            photoView.changeListener.onPhotoViewChange(viewBounds);
        }
        return changed;
    }

    void refreshPhotoState(boolean force, boolean sizeChanged) {
        boolean offsetChanged = offsetX != 0.0F || offsetY != 0.0F;
        boolean hasAnimation = rotationAngle != 0.0F || offsetChanged
                || photoQueue.size() > 0;
        // A forced update with a pending transform, or a size change with none, refits the photo
        // and clears every transform. Otherwise the transforms are reapplied in the order angle,
        // offset, then one queued rectangle. E.g. sizeChanged true with rotationAngle 30 skips the
        // reset and reapplies the 30 fit to the new surface. The reset does nothing while
        // currentPhoto is null.
        if (force && hasAnimation || sizeChanged && !hasAnimation) {
            if (currentPhoto != null) {
                com.tencent.view.GLRenderUtils.fitToView(glRenderContext, currentPhoto.getWidth(),
                        currentPhoto.getHeight(), surfaceWidth, surfaceHeight);
                rotationAngle = 0.0F;
                offsetX = 0.0F;
                offsetY = 0.0F;
                photoQueue.clear();
            }
        } else if (rotationAngle != 0.0F) {
            setScaleAnimation(rotationAngle);
        } else if (offsetChanged) {
            setOffsetAnimation(offsetX, offsetY);
        } else if (photoQueue.size() > 0) {
            // Only the head rectangle is used per call; the rest wait for later calls.
            drawPhotoRect((RectF) photoQueue.get(0));
            synchronized (photoQueue) {
                photoQueue.remove(0);
            }
        }
    }

    void setScaleAnimation(float progress) {
        // With no current photo the call is ignored and rotationAngle keeps its old value.
        if (currentPhoto != null) {
            com.tencent.view.GLRenderUtils.fitToViewWithAngle(glRenderContext, currentPhoto.getWidth(),
                    currentPhoto.getHeight(), surfaceWidth, surfaceHeight, progress);
            rotationAngle = progress;
        }
    }

    void setOffsetAnimation(float x, float y) {
        if (currentPhoto != null) {
            com.tencent.view.GLRenderUtils.fitToViewWithOffset(glRenderContext, currentPhoto.getWidth(),
                    currentPhoto.getHeight(), surfaceWidth, surfaceHeight, x, y);
            offsetX = x;
            offsetY = y;
        }
    }

    /**
     * The same display call runs whichever photo is set, and is skipped only when neither is; a
     * render is requested either way.
     */
    void drawPhotoRect(RectF rect) {
        if (animationPhoto != null) {
            com.tencent.view.GLRenderUtils.setDisplayRect(glRenderContext, rect);
        } else if (currentPhoto != null) {
            com.tencent.view.GLRenderUtils.setDisplayRect(glRenderContext, rect);
        }
        photoView.requestRender();
    }

    /**
     * Unlike drawPhotoRect, this does not request a render.
     */
    void drawPhotoAlpha(int alpha) {
        if (animationPhoto != null) {
            com.tencent.view.GLRenderUtils.setAlpha(glRenderContext, alpha);
        } else if (currentPhoto != null) {
            com.tencent.view.GLRenderUtils.setAlpha(glRenderContext, alpha);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Runnable task = null;

        // The lock is held only while taking the task, so the task itself runs without it.
        synchronized (pendingTasks) {
            if (!pendingTasks.isEmpty()) {
                task = ((Runnable) pendingTasks.remove(0));
            }
        }

        if (task != null) {
            task.run();
        }

        // Leftover tasks request another frame, so the queue drains one task per frame.
        if (!pendingTasks.isEmpty()) {
            photoView.requestRender();
        }

        com.tencent.view.GLRenderUtils.clearFrame(photoView.surfaceContext);

        // The animation photo takes precedence; with drawEnabled false the frame stays cleared.
        if(animationPhoto != null && photoView.drawEnabled) {
            com.tencent.view.GLRenderUtils.drawTexture(glRenderContext,
                    animationPhoto.getTextureId(), surfaceWidth, surfaceHeight);
        } else if (currentPhoto != null && photoView.drawEnabled) {
            com.tencent.view.GLRenderUtils.drawTexture(glRenderContext,
                    currentPhoto.getTextureId(), surfaceWidth, surfaceHeight);
        }

        boolean shouldUpdate;
        synchronized (photoView.stateLock) {
            // Capture is skipped while the offset animation runs or once the bitmap is recycled.
            shouldUpdate = captureBitmap != null && !captureBitmap.isRecycled()
                            && offsetAnimStart <= 0;
        }

        if(shouldUpdate) {
            // Copies pixels at (captureX, captureY), truncated to ints, into the bitmap while
            // holding its monitor.
            synchronized (captureBitmap) {
                GLSLRender.nativeRenderPixelToBitmap(captureBitmap,
                                                        (int)captureX, (int)captureY);
            }
        }

        boolean hasMorePending;
        synchronized (pendingTasks) {
            hasMorePending = !pendingTasks.isEmpty();
        }

        synchronized (photoView.stateLock) {
            if (photoView.renderer.offsetAnimStart > 0) {
                long now = SystemClock.uptimeMillis();
                long elapsed = now - photoView.renderer.offsetAnimStart;
                // Ease-out: a 300 ms length and 150 ms elapsed give progress 0.5 and eased 1 -
                // 0.25 = 0.75. Past 1 the progress is clamped and the start reset to -1, so the
                // last frame applies 1.0 and the animation stops.
                float progress = (float) elapsed / photoView.renderer.animationStartTime;
                if (progress > 1.0f) {
                    progress = 1.0f;
                    photoView.renderer.offsetAnimStart = -1;
                }
                float eased = 1.0f - (1.0f - progress) * (1.0f - progress);
                photoView.setOffsets(eased);
                hasMorePending = true;
            }
        }

        synchronized (photoView.alphaLock) {
            if (photoView.renderer.scaleAnimStart > 0) {
                long now = SystemClock.uptimeMillis();
                long elapsed = now - photoView.renderer.scaleAnimStart;
                // Same ease-out for alpha, with resetAnimStart as its length; reaching the end
                // also posts onDrawCallback once.
                float progress = (float) elapsed / photoView.renderer.resetAnimStart;
                if (progress > 1.0f) {
                    progress = 1.0f;
                    photoView.renderer.scaleAnimStart = -1;
                    if (onDrawCallback != null) {
                        photoView.post(onDrawCallback);
                    }
                }
                float eased = 1.0f - (1.0f - progress) * (1.0f - progress);
                photoView.setAlphaProgress(eased);
                hasMorePending = true;
            }
        }

        // Requests another frame while tasks remain or either animation advanced in this frame.
        if (hasMorePending) {
            photoView.requestRender();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Records the new size, then refits as a size change so the photo matches the surface.
        surfaceWidth = width;
        surfaceHeight = height;
        refreshPhotoState(false, true);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AppUtils.trackEvent();
        // A fresh context each time the surface is created; methods using glRenderContext before
        // this see null.
        glRenderContext = com.tencent.view.GLRenderUtils.createContext();
    }
}
