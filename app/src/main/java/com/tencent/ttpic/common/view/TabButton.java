/*
 * Draws a text tab that, while selected, paints a bar along its bottom edge in the current text
 * colour. setSelected forces a redraw, so the bar appears or clears at once.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of an EditorTabBar: its text, underlined in the text colour while it is selected.
 */
public class TabButton extends TextView {

    private final Paint linePaint = new Paint();
    private final float lineHeight;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is 3 dp thick, converted to pixels; at density 2 that is 6 px.
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            linePaint.setColor(getCurrentTextColor());
            canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
