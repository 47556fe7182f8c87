package com.tencent.ttpic.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image button that steps through a list of images, one per state, on each click.
 */
public class MultiStateImageView extends ImageView implements View.OnClickListener {

    public interface OnClickListener extends View.OnClickListener {
        /** The view moved to state index from state previous. */
        void onClick(View v, int index, int previous);
    }

    private List<Integer> images = new ArrayList<Integer>();
    private int curImageId;
    private OnClickListener listener;

    public MultiStateImageView(Context context) {
        this(context, null);
    }

    public MultiStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** images holds one drawable resource per state; current is the state shown first. */
    public void setImages(List<Integer> images, int current) {
        this.images = images;
        setCurImageId(current);
    }

    public void setCurImageId(int index) {
        if (index >= 0 && index < images.size()) {
            curImageId = index;
            setImageResource(images.get(index));
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (images.isEmpty()) {
            return;
        }
        int previous = curImageId;
        setCurImageId((curImageId + 1) % images.size());
        if (listener != null) {
            listener.onClick(this, curImageId, previous);
        }
    }
}
