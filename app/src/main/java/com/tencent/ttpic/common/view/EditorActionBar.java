/*
 * Builds the top bar of an editing tool in code and sends its clicks to one ActionChangeListener.
 * The constructor lays out cancel, a weighted middle frame and confirm in a row. The middle frame
 * stacks the title over a hidden undo and redo row, and showActionButton swaps which of the two
 * shows. Confirm and cancel share the btnClickable gate, which canDisable closes on the first
 * click and only reSetBtnClickable(true) reopens; undo and redo bypass it. EditorTabBar also
 * builds its buttons with newButton.
 */
package com.tencent.ttpic.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * The bar of an editing tool: cancel on the left, confirm on the right and, in the middle, the
 * title or the undo and redo buttons.
 */
public class EditorActionBar extends LinearLayout implements View.OnClickListener {

    public interface ActionChangeListener {
        void onConfirm();

        void onCancel();

        void undo();

        void redo();
    }

    private final TextView cancelButton;
    private final TextView confirmButton;
    private final TextView titleView;
    private final LinearLayout actionButtons;
    private final TextView undoButton;
    private final TextView redoButton;
    private ActionChangeListener listener;
    /** With true, a confirm or cancel click makes both unclickable until reSetBtnClickable. */
    private boolean canDisable;
    /**
     * The gate that onClick checks for cancel and confirm only; it starts open.
     */
    private boolean btnClickable = true;

    public EditorActionBar(Context context) {
        this(context, null);
    }

    public EditorActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = addButton(this, R.string.cancel);
        FrameLayout middle = new FrameLayout(context);
        // Width 0 with weight 1 gives the middle frame all the room the two side buttons leave, so
        // cancel stays at the left edge and confirm at the right.
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        confirmButton = addButton(this, R.string.confirm);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        middle.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Shares the middle frame with the title, both centred; it starts GONE, so the title shows
        // until showActionButton(true).
        actionButtons = new LinearLayout(context);
        actionButtons.setVisibility(GONE);
        middle.addView(actionButtons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        undoButton = addButton(actionButtons, R.string.common_undo);
        redoButton = addButton(actionButtons, R.string.common_redo);
    }

    private TextView addButton(LinearLayout parent, int textId) {
        TextView button = newButton(parent, textId, this);
        parent.addView(button);
        return button;
    }

    /** A button of a tool bar: its word, padded. */
    static TextView newButton(View parent, int textId, View.OnClickListener listener) {
        TextView button = new TextView(parent.getContext());
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated to an int; at density 2.0 this is 24 px on every side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onClick(View v) {
        // With no listener even confirm and cancel do nothing, so canDisable cannot close the gate
        // before a listener is set.
        if (listener == null) {
            return;
        }
        if (v == cancelButton || v == confirmButton) {
            if (!btnClickable) {
                return;
            }
            // The gate closes before the callback runs, so a second tap on either button, during
            // or after it, is dropped until the owner calls reSetBtnClickable(true).
            if (canDisable) {
                reSetBtnClickable(false);
            }
            if (v == cancelButton) {
                listener.onCancel();
            } else {
                listener.onConfirm();
            }
        } else if (v == undoButton) {
            listener.undo();
        } else if (v == redoButton) {
            listener.redo();
        }
    }

    public void setListener(ActionChangeListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColorRes(int colorResId) {
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    public void setUndoButtonEnabled(boolean enabled) {
        undoButton.setEnabled(enabled);
    }

    public void setRedoButtonEnabled(boolean enabled) {
        redoButton.setEnabled(enabled);
    }

    /**
     * Only confirm is affected; cancel stays usable.
     */
    public void setRightButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setCanDisableFlag(boolean canDisable) {
        this.canDisable = canDisable;
    }

    public void reSetBtnClickable(boolean clickable) {
        btnClickable = clickable;
        // Besides the flag, the views themselves are made unclickable, so the buttons stop taking
        // touches while the gate is closed.
        cancelButton.setClickable(clickable);
        confirmButton.setClickable(clickable);
    }

    /**
     * Shows or hides undo and redo; the title takes their place while they are hidden.
     */
    public void showActionButton(boolean show) {
        actionButtons.setVisibility(show ? VISIBLE : GONE);
        titleView.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * As showActionButton(show): every caller passes animate false and swapTitle true.
     */
    public void showActionButton(boolean show, boolean animate, boolean swapTitle) {
        showActionButton(show);
    }
}
