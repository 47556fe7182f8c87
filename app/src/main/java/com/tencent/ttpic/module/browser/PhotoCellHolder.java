/*
 * Wraps one grid cell's photo view and check mark. Checking a cell shows the mark and, when the
 * photo's parent is a FrameLayout, sets a fixed color foreground over it; unchecking removes both.
 */
package com.tencent.ttpic.module.browser;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ttpic.common.view.RecyclingImageView;

/**
 * 相册浏览照片Holder
 */
public class PhotoCellHolder {

    private FrameLayout frameLayout;
    private RecyclingImageView photoView;
    private ImageView checkMark;

    /**
     * A single static drawable is shared as the foreground by every checked cell.
     */
    private static final ColorDrawable selectedForeground = new ColorDrawable(
            -2131824914);

    public PhotoCellHolder(RecyclingImageView photoView, ImageView checkMark) {
        this.photoView = photoView;
        this.checkMark = checkMark;
        if (this.photoView.getParent() instanceof FrameLayout) {
            frameLayout = (FrameLayout) this.photoView.getParent();
        }
    }

    public void setChecked(boolean checked) {
        if (checked) {
            checkMark.setVisibility(View.VISIBLE);
            if (frameLayout != null) {
                frameLayout.setForeground(selectedForeground);
            }
        } else {
            checkMark.setVisibility(View.INVISIBLE);
            if (frameLayout != null) {
                frameLayout.setForeground(null);
            }
        }
    }

    /**
     * Applies the same visibility to both views; binders that want only the photo shown make the
     * photo visible again afterwards.
     */
    public void setCellVisibility(int visibility) {
        photoView.setVisibility(visibility);
        checkMark.setVisibility(visibility);
    }

    public ImageView getPhotoView() {
        return photoView;
    }
}
