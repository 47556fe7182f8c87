package com.tencent.ttpic.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * A screen-wide, undimmed dialog with a spinner and an optional message under it. The setters
 * return the dialog so that calls can be chained.
 */
public class SpinnerProgressDialog extends Dialog {

    private final FrameLayout root;
    private final TextView messageView;
    private boolean tipsShown = true;

    public SpinnerProgressDialog(Context context) {
        this(context, 0, 0, 0, 0);
    }

    /** The padding moves the spinner away from the centre of the screen. */
    public SpinnerProgressDialog(Context context, int left, int top, int right, int bottom) {
        super(context, R.style.SpinnerProgressDialog);
        root = new FrameLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setVisibility(TextView.GONE);
        box.addView(messageView);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setPadding(left, top, right, bottom);
        useLightTheme(false);
    }

    public SpinnerProgressDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    public SpinnerProgressDialog setMessage(String message) {
        messageView.setText(message);
        updateMessage();
        return this;
    }

    /** Shows or hides the message line. */
    public SpinnerProgressDialog showTips(boolean show) {
        tipsShown = show;
        updateMessage();
        return this;
    }

    private void updateMessage() {
        boolean visible = tipsShown && !TextUtils.isEmpty(messageView.getText());
        messageView.setVisibility(visible ? TextView.VISIBLE : TextView.GONE);
    }

    /** A light theme shows dark text, for light screens; otherwise the text is white. */
    public SpinnerProgressDialog useLightTheme(boolean light) {
        messageView.setTextColor(light ? Color.DKGRAY : Color.WHITE);
        return this;
    }

    public SpinnerProgressDialog setPadding(int left, int top, int right, int bottom) {
        root.setPadding(left, top, right, bottom);
        return this;
    }
}
