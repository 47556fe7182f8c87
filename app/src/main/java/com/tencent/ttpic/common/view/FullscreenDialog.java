/*
 * Sizes the dialog's window to fill the screen, with R.style.FullScreenDialog as the default
 * theme.
 */
package com.tencent.ttpic.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * A dialog whose window covers the whole screen.
 */
public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context) {
        this(context, R.style.FullScreenDialog);
    }

    public FullscreenDialog(Context context, int theme) {
        super(context, theme);
        // MATCH_PARENT on both axes stretches the window over the screen, whatever size the theme
        // would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
