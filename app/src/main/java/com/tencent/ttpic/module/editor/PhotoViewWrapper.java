package com.tencent.ttpic.module.editor;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Holds the photo view, the tool panel the size of the photo and the compare button. It follows
 * the photo's bounds, makes room for the tool bars and swaps the photo view with a tool's own view
 * by fading.
 */
public class PhotoViewWrapper extends RelativeLayout {

    private static final long FADE_DURATION = 300L;

    PhotoView photoView;
    /**
     * The bar of the open tool, set by the editor.
     */
    public FrameLayout tabBar;
    private View compareButton;
    private PhotoEditor editor;
    private final RectF photoViewBounds = new RectF();
    private int bottomMargin = -1;

    public PhotoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        photoView = (PhotoView) findViewById(R.id.photo_view);
        compareButton = findViewById(R.id.btn_compare);
        if (compareButton != null) {
            compareButton.setVisibility(View.GONE);
            compareButton.setOnTouchListener(new CompareTouchListener());
        }
    }

    public void setCallBack(PhotoEditor editor) {
        this.editor = editor;
    }

    /**
     * The photo's size as the photo view reports it.
     */
    public void setPhotoViewBounds(RectF rect) {
        synchronized (photoViewBounds) {
            photoViewBounds.set(rect);
        }
    }

    /**
     * Shows or hides the compare button; direction is the bottom padding the open tool needs
     * under it, or Integer.MIN_VALUE to keep the padding as it is.
     */
    public void showCompareButton(boolean show, int direction) {
        if (compareButton == null) {
            return;
        }
        if (direction != Integer.MIN_VALUE && direction >= 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) compareButton.getLayoutParams();
            params.bottomMargin = direction;
            compareButton.setLayoutParams(params);
        }
        compareButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes room at the bottom for the open tool's bar when needResize is set, or gives it back;
     * extra is added to that room.
     */
    public void updateLayout(boolean needResize, int extra) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        if (bottomMargin == -1) {
            bottomMargin = params.bottomMargin;
        }
        int barHeight = tabBar != null ? tabBar.getHeight() : 0;
        params.bottomMargin = needResize ? bottomMargin + barHeight + extra : bottomMargin;
        photoView.setLayoutParams(params);
    }

    /**
     * Fades the photo view out and shows the child at index (a tool's own view) in its place.
     */
    public void updatePanel(int index) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(photoView, "alpha", 1.0f, 0.0f);
        fade.setDuration(FADE_DURATION);
        fade.addListener(new FadeInAnimatorListener(this, index));
        fade.start();
    }

    /**
     * Shows the child at index and hides the other children but the photo view and compare button.
     */
    public void showChild(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != photoView && child != compareButton) {
                child.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The photo view was taken out after a fade; the child at index stays shown.
     */
    public void onChildRemoved(int index) {
        post(new ShowPhotoViewTask(this, index));
    }

    /**
     * Zooms the photo back to its fitted size, as a tool's bar comes or goes. The photo view zooms
     * without animation, and the callers keep the compare button's padding (Integer.MIN_VALUE), so
     * neither argument changes anything.
     */
    public void resetScale(boolean animate, int direction) {
        photoView.resetZoom();
    }

    /**
     * Draws the photo again after the bars around it changed; the arguments as in resetScale.
     */
    public void refresh(boolean animate, int direction) {
        resetScale(animate, direction);
        photoView.requestRender();
    }

    /**
     * Pressing the compare button shows the photo before the edits until it is let go.
     */
    private class CompareTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editor == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    editor.editorController.setPreviewMode(true);
                    v.setPressed(true);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    editor.editorController.setPreviewMode(false);
                    v.setPressed(false);
                    return true;
                default:
                    return true;
            }
        }
    }
}
