package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that stops only on its dots. The thumb snaps to the nearest dot when released, the
 * dot under it takes the option's dot colour, and the item listener hears the dot's index.
 */
public class SegmentSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /** A stop on the bar; mX is set by the bar from its width. */
    public static class Dot {
        public float mX;
        public float mRadius;
        public int mColor;
    }

    public static class SeekBarOption {
        /** With true, every dot takes mDotRadius. */
        public boolean mSameRadius;
        public boolean mTranslucent;
        public float mThumbRadius;
        public int mThumbColor;
        public float mDotRadius;
        /** Colour of the selected dot. */
        public int mDotColor;
        public float mLineWidth;
        public int mLineColor;
        public boolean mUseStroke;
        public float mStrokeWidth;
    }

    /** Progress units between two dots. */
    private static final int STEP = 100;

    private List<Dot> dots = new ArrayList<Dot>();
    private int[] dotColors = new int[0];
    private SeekBarOption option;
    private int selection;
    private AdapterView.OnItemClickListener itemClickListener;

    public SegmentSeekBar(Context context) {
        this(context, null);
    }

    public SegmentSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(this);
    }

    public void init(List dots, SeekBarOption option) {
        this.dots = dots;
        this.option = option;
        dotColors = new int[dots.size()];
        for (int i = 0; i < dotColors.length; i++) {
            Dot dot = this.dots.get(i);
            if (option.mSameRadius) {
                dot.mRadius = option.mDotRadius;
            }
            dotColors[i] = dot.mColor;
        }
        setThumb(new SegmentSeekBarThumbDrawable(option.mThumbRadius, option.mTranslucent, option.mThumbColor));
        setProgressDrawable(new SegmentSeekBarBgDrawable(new ColorDrawable(0), dots, option));
        setMax(Math.max(1, dots.size() - 1) * STEP);
        layoutDots();
        setSelection(Math.min(selection, Math.max(0, dots.size() - 1)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutDots();
    }

    /**
     * Spreads the dots over the track so that the first and last sit under the thumb at its ends:
     * the thumb travels the track width less its own width.
     */
    private void layoutDots() {
        if (option == null || dots.isEmpty()) {
            return;
        }
        float track = getWidth() - getPaddingLeft() - getPaddingRight();
        float r = option.mThumbRadius;
        int n = dots.size();
        for (int i = 0; i < n; i++) {
            dots.get(i).mX = n == 1 ? track / 2 : r + i * (track - 2 * r) / (n - 1);
        }
        invalidate();
    }

    public void setSelection(int index) {
        selection = index;
        setProgress(index * STEP);
        for (int i = 0; i < dotColors.length; i++) {
            dots.get(i).mColor = i == index ? option.mDotColor : dotColors[i];
        }
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (dots.isEmpty()) {
            return;
        }
        int index = Math.min(dots.size() - 1, Math.round(getProgress() / (float) STEP));
        setSelection(index);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, this, index, index);
        }
    }
}
