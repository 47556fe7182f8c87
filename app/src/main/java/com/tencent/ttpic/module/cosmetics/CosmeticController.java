/*
 * Runs a manual adjust panel over a ScaleableImageView. The constructor looks up the action bar
 * and two tab bars in the parent view, creates a zoomed CosmeticPreviewView fed with the
 * processor's bitmap, and snapshots the image transform. During a single-finger gesture,
 * onTouchDown adds the preview to the image's parent and onTouchMove turns its overlay toward the
 * drag direction. A second finger removes the preview, and onTouchUp clears the flags and
 * schedules TouchUpRunnable; isMultiTouch and touchStartPoint carry state between these calls.
 * destroy restores the snapshot and releases the preview.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.EditorTabBar;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.view.ViewManager;

public class CosmeticController {
    protected FullscreenDialog fullscreenDialog;
    protected ViewGroup parentView;
    protected Context context;
    protected CosmeticPreviewView previewView;
    protected FrameLayout.LayoutParams previewLayoutParams;
    protected CosmeticsProcessor viewAnimator;
    protected ActivityFinishListener hostActivity;
    protected TextView locateHintText;
    /**
     * Copy of the image view's transform taken at construction; restoreTransformMatrix puts it
     * back once and then nulls it, so later calls do nothing.
     */
    protected Matrix savedTransformMatrix = null;
    /**
     * Set while a second pointer is down; onTouchDown and onTouchMove skip preview work while it
     * is set.
     */
    protected boolean isMultiTouch = false;
    protected boolean isTouchActive = false;
    /**
     * Passed unchanged to the processor's onPanelEnter and onPanelExit.
     */
    protected int viewMode = 99;
    /**
     * Press position in image coordinates; onTouchMove measures the rotation from it.
     */
    protected Point touchStartPoint;
    protected ScaleableImageView imageView;

    protected EditorActionBar actionBar;
    protected EditorTabBar tabBar;
    protected EditorTabBar hairTabBar;

    public CosmeticController(Context context, ViewGroup parentView, ScaleableImageView imageView,
            CosmeticsProcessor viewAnimator, int viewMode) {
        this.parentView = parentView;
        this.context = context;
        // The context must implement ActivityFinishListener, or this cast throws
        // ClassCastException.
        this.hostActivity = (ActivityFinishListener) context;
        this.viewAnimator = viewAnimator;
        this.viewMode = viewMode;
        this.imageView = imageView;

        actionBar = (EditorActionBar) this.parentView.findViewById(R.id.manual_action_bar);
        hairTabBar = (EditorTabBar) this.parentView.findViewById(R.id.manual_hair_bar);
        tabBar = (EditorTabBar) this.parentView.findViewById(R.id.manual_tab_bar);
        // Only the tabs are used; the action bar's cancel and confirm close the panel.
        hairTabBar.hiddenControlBtn();
        tabBar.hiddenControlBtn();
        locateHintText = (TextView) this.parentView.findViewById(R.id.manual_locate_txt_hint);

        actionBar.setTitle(R.string.cos_adjust);
        actionBar.setUndoButtonEnabled(false);
        actionBar.setRedoButtonEnabled(false);
        actionBar.showActionButton(false, false, true);
        actionBar.setTitleColorRes(R.color.white);

        // Builds the preview once, before any touch handler runs; attachPreviewView relies on it
        // being non-null.
        initPreviewView();

        if (savedTransformMatrix == null) {
            savedTransformMatrix = new Matrix(this.imageView.getTransformMatrix());
        }

        parentView.findViewById(R.id.adjust_help).setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        actionBar.setTitleColorRes(color);
    }

    /**
     * Both mode changes drop any multi-touch state and remove the preview before notifying the
     * processor, so the overlay does not stay up across the switch.
     */
    protected void enterPanelMode() {
        isMultiTouch = false;
        detachPreviewView();

        viewAnimator.onPanelEnter(viewMode);
    }

    protected void exitPanelMode() {
        isMultiTouch = false;
        detachPreviewView();

        viewAnimator.onPanelExit(viewMode);
    }

    /**
     * The progress dialog is shown before the task is queued, so it is already up while
     * CosmeticsPostTask runs with this controller.
     */
    protected void startProcessing() {
        hostActivity.showProgressDialog();
        runProcessingTask();
    }

    public void runProcessingTask() {
        ViewManager.getInstance().execute(new CosmeticsPostTask(this));
    }

    /**
     * Clears both touch flags, shows the action buttons with the first flag now true, and posts
     * TouchUpRunnable for this controller 500 ms later on the parent view's queue.
     */
    protected void onTouchUp(MotionEvent event) {
        isTouchActive = false;
        isMultiTouch = false;
        parentView.postDelayed(new TouchUpRunnable(this), 500);
        actionBar.showActionButton(true, false, true);
    }

    /**
     * Turns the preview overlay along the drag from the press point, moves it with the finger, and
     * returns true only then. With multi-touch, no preview or no recorded press, it removes the
     * preview instead and returns false.
     */
    protected boolean onTouchMove(MotionEvent event) {
        boolean res = false;
        if (!isMultiTouch && previewView != null && touchStartPoint != null) {
            Point current = new Point();
            toImageCoordinates(event.getX(), event.getY(), current);

            // The drag vector is in image coordinates. For example, a press at (100,100) and a
            // current point of (110,90) give dx 10 and dy -10, so computeRotation returns 90-45 =
            // 45.
            previewView.updateResRotate(computeRotation(current.x - touchStartPoint.x, current.y - touchStartPoint.y));
            previewView.updateTouchPoint(event.getX(), event.getY());
            previewView.postInvalidate();
            res = true;
        } else {
            detachPreviewView();
        }
        return res;
    }

    // handle multi-touch
    protected boolean onMultiTouch(MotionEvent event) {
        // ACTION_POINTER_DOWN is a further finger landing and ACTION_UP is the last finger
        // lifting. The method always returns false.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            isMultiTouch = true;
            detachPreviewView();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            isMultiTouch = false;
        }
        return false;
    }

    /**
     * A press during multi-touch is ignored. Otherwise the preview is re-added on top of the
     * image's parent and its rotation is reset to 0. The press is stored in image coordinates for
     * onTouchMove, while the touch point stays in view coordinates.
     */
    protected void onTouchDown(MotionEvent event) {
        if (isMultiTouch == true) {
            return;
        }
        isTouchActive = true;

        if (previewView != null) {
            attachPreviewView();
            previewView.updateResRotate(0);
            touchStartPoint = new Point();
            toImageCoordinates(event.getX(), event.getY(), touchStartPoint);
            previewView.updateTouchPoint(event.getX(), event.getY());
        }
    }

    /**
     * Maps a drag vector in screen axes (y down) to degrees clockwise from straight up: right
     * gives 90, down 180, left 270 and up 360, while (10,10) gives 45+90 = 135. A zero vector
     * falls into the last branch and returns 270.
     */
    protected float computeRotation(float dx, float dy) {
        float theta =
                (float) ((float) Math.atan2(Math.abs(dy), Math.abs(dx)) * 180 / Math.PI);
        if (dx > 0 && dy > 0) {
            theta += 90;
        }
        if (dx > 0 && dy <= 0) {
            theta = 90 - theta;
        }
        if (dx <= 0 && dy > 0) {
            theta = 270 - theta;
        }
        if (dx <= 0 && dy <= 0) {
            theta += 270;
        }
        return theta;
    }

    /**
     * Undoes the image view's translate-then-scale. For example, x 250 with translation 50 and
     * scale 2 gives 100; the int cast truncates toward zero.
     */
    protected void toImageCoordinates(float x, float y, Point point) {
        float[] coords = new float[] {x, y};
        coords[0] -= imageView.getTransformX();
        coords[1] -= imageView.getTransformY();
        coords[0] /= imageView.getTransformScale();
        coords[1] /= imageView.getTransformScale();
        point.set((int) coords[0], (int) coords[1]);
    }

    protected void restoreTransformMatrix() {
        if (savedTransformMatrix != null) {
            imageView.setTransformMatrix(savedTransformMatrix);
            savedTransformMatrix = null;
        }
    }

    /**
     * Runs only while previewView is null, so a second call keeps the existing view and bitmap.
     */
    private void initPreviewView() {

        if (previewView == null) {
            previewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            previewLayoutParams.topMargin = 0;
            previewLayoutParams.bottomMargin = 0;
            previewLayoutParams.leftMargin = 0;
            previewLayoutParams.rightMargin = 0;

            previewView = new CosmeticPreviewView(imageView.getContext());
            previewView.setImageView(imageView);
            previewView.setZoomFactor(1.01F);
            previewView.setImageBitmap(viewAnimator.getBitmap());
        }
    }

    /**
     * A view can have only one parent, so the preview is removed from any current one first. It is
     * then appended to the image view's parent, drawing above the existing children. If the image
     * view has no parent, the preview stays detached.
     */
    public void attachPreviewView() {

        if (previewView.getParent() != null) {
            ((ViewGroup) previewView.getParent()).removeView(previewView);
        }

        ViewParent parent = imageView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).addView(previewView, previewLayoutParams);
        }
    }

    /**
     * Removes the preview only from the image view's parent, and does nothing once destroy has
     * nulled previewView.
     */
    public void detachPreviewView() {
        if (previewView != null && imageView != null) {
            ViewParent parent = imageView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(previewView);
            }
        }
    }

    public void showPreview() {
        if (previewView != null && imageView != null) {
            previewView.showPreview();
        }
    }

    public void hidePreview() {
        if (previewView != null && imageView != null) {
            previewView.hidePreview();
        }
    }

    /**
     * Restores the transform snapshot and drops the action bar listener. It then destroys the
     * preview with the processor's bitmap and nulls it, which turns showPreview, hidePreview and
     * detachPreviewView into no-ops.
     */
    public void destroy() {
        restoreTransformMatrix();

        actionBar.setListener(null);

        // 销毁预览视图
        if (previewView != null) {
            previewView.destroy(viewAnimator.getBitmap());
            previewView = null;
        }
    }
}
