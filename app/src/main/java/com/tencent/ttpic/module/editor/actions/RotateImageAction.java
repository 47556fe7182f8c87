/*
 * Rotates, flips and moves an image through a pair of views built by the view factory. bindBitmap
 * creates the container once and finds the foreground and background views in it. Until then, the
 * rotate, flip, move, listener and reset calls do nothing. applyRotation reads the foreground's
 * final matrix and, if it is not the identity, stores it with the background size in the transform
 * state created by onStart, then applies it.
 */
package com.tencent.ttpic.module.editor.actions;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.effect.TransformState;

/**
 * Rotate Image and Flip Horizontal
 */
public class RotateImageAction extends EditorAction {
    private TransformState rotationState;
    
    private View container;
    private RotateImageView foregroundView;
    private RotateBgImageView backgroundView;
    
    @Override
    protected void onStart() {
        // A fresh state is made on each start, and applyRotation writes into it, so onStart must
        // run before applyRotation.
        rotationState = new TransformState();
    }

    @Override
    protected void onStop() {
    }

    /**
     * Apply the rotation
     */
    public boolean applyRotation() {
        boolean valid = false;

        if (foregroundView != null) {
            Matrix matrix = foregroundView.getFinalMatrix();

            // empty operation
            if (!matrix.isIdentity()) {
                // The matrix is paired with the background view's size, and backgroundView is
                // expected whenever foregroundView was found.
                int w = backgroundView.getWidth();
                int h = backgroundView.getHeight();
                rotationState.setTransform(w, h, matrix);

                showResult(rotationState, true, true);
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Rotate the image
     */
    public void rotateBy90() {
        setRotation(90);
    }

    /**
     * Apply rotation by rotate degree
     * @param degrees
     */
    public void setRotation(int degrees) {
        if (foregroundView != null) {
            foregroundView.rotate(degrees);
        }
    }

    /**
     * Flip the image
     * @param horizontal
     */
    public void setFlipped(boolean horizontal) {
        if (foregroundView != null) {
            foregroundView.flip(horizontal);
        }
    }

    /**
     * Move the image
     * @param x
     * @param y
     */
    public void moveBy(float x, float y) {
        if (foregroundView != null) {
            foregroundView.move(x, y);
        }
    }

    /**
     * Bind the source Bitmap to the View
     * 
     * @param bitmap
     */
    public void bindBitmap(Bitmap bitmap) {
        // Only the first call builds the views; later bitmaps are ignored until clearViews sets
        // container back to null.
        if (container == null) {
            container = this.viewFactory.createRotationView(bitmap);
            foregroundView = (RotateImageView) container.findViewById(R.id.image_fg);
            backgroundView = (RotateBgImageView) container.findViewById(R.id.image_bg);
        }
    }

    public void setRotateListener(RotateCallback listener) {
        if (foregroundView != null) {
            foregroundView.setHandleRotateListener(listener);
        }
    }

    /**
     * Reset the View
     */
    public void reset() {
        if (foregroundView != null) {
            foregroundView.reset();
        }
    }

    public void clearViews() {
        if (foregroundView != null) {
            foregroundView.setImageBitmap(null);
        }
        if (backgroundView != null) {
            backgroundView.setImageBitmap(null);
        }
        
        container = null;
        foregroundView = null;
        backgroundView = null;
    }
}
