/*
 * Drives photo view animations from background threads. mapRectToPhoto converts a rectangle in the
 * view's unit coordinates into unit coordinates of where the photo sits once center-fitted.
 * animatePhotoTransition maps both endpoints that way, shows the target photo at the start
 * rectangle and hands the move to a PhotoMoveRunnable. Frames reach the render queue through
 * postPhotoUpdate as AnimationEndTask objects, and isAnimating serves PhotoFadeRunnable as its run
 * flag.
 */
package com.tencent.ttpic.module.editor;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

import com.tencent.view.Photo;

public class PhotoViewAnimator {

    private static final String TAG = PhotoViewAnimator.class.getSimpleName();
    private static final RectF FULL_RECT = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    boolean isAnimating;
    PhotoView photoView;
    Handler mainHandler;
    PhotoFadeRunnable fadeRunnable;
    PhotoMoveRunnable moveRunnable;

    PhotoViewAnimator(PhotoView view) {
        isAnimating = false;
        mainHandler = new Handler();
        photoView = view;
        fadeRunnable = new PhotoFadeRunnable(this);
        moveRunnable = new PhotoMoveRunnable(this);
    }

    void postPhotoUpdate(RectF rect, Photo newPhoto, boolean imageUpdate) {
        // The copy is needed because the move loop keeps changing its rectangle after posting.
        RectF updateRect = new RectF(rect);
        photoView.queueRender(
                new AnimationEndTask(this, newPhoto, imageUpdate, updateRect)
        );
    }

    public void mapRectToPhoto(RectF viewRect, RectF photoRect, Photo photo) {
        int height = photoView.getHeight();
        int width = photoView.getWidth();
        // Scales the photo's pixel size to fit centered in the view, leaving the fitted size in
        // viewBounds; if setRectToRect fails, viewBounds stays empty.
        RectF boundsRect = new RectF(0.0f, 0.0f, photo.getWidth(), photo.getHeight());
        Matrix matrix = new Matrix();
        RectF viewBounds = new RectF();
        if (matrix.setRectToRect(boundsRect,
                new RectF(0.0f, 0.0f, photoView.getWidth(),
                        photoView.getHeight()),
                android.graphics.Matrix.ScaleToFit.CENTER)) {
            matrix.mapRect(viewBounds, boundsRect);
        }
        // Example: a 1000-wide view with the photo fitted to 500 gives a margin of (1000-500)/2000
        // = 0.25, so viewRect.left 0 maps to 0.25 and right 1 maps to 0.75.
        photoRect.left = (viewRect.left * viewBounds.width()) / width
                + (width - viewBounds.width()) / (width * 2.0F);
        photoRect.right = 1.0F - (((1.0F - viewRect.right) * viewBounds.width()) / width
                + (width - viewBounds.width()) / (width * 2.0F));
        photoRect.top = (viewRect.top * viewBounds.height()) / height
                + (height - viewBounds.height()) / (height * 2.0F);
        photoRect.bottom = 1.0F - (((1.0F - viewRect.bottom) * viewBounds.height())
                / height + (height - viewBounds.height()) / (height * 2.0F));
    }

    public void animatePhotoTransition(RectF fromRect, Photo fromPhoto, RectF toRect, Photo toPhoto) {
        RectF fromMapped = new RectF();
        mapRectToPhoto(fromRect, fromMapped, fromPhoto);

        RectF toMapped = new RectF();
        mapRectToPhoto(toRect, toMapped, toPhoto);

        photoView.setAnimationPhoto(toPhoto);
        photoView.drawPhotoRect(fromMapped);

        // A new runnable per call means a second transition does not share parameters with one
        // still running.
        moveRunnable = new PhotoMoveRunnable(this);
        moveRunnable.setMoveParams(fromMapped, toMapped, toPhoto);
        // Starts a new thread with its own runnable on each call, so a second transition does not
        // overwrite the parameters of the first.
        new Thread(moveRunnable).start();
    }
}
