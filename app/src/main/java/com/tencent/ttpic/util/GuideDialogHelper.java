/*
 * Builds a guide dialog from a GuideConfig: a frame fills the dialog and holds one ImageView that
 * starts on the first page. Taps on the frame step a counter through drawableIds and dismiss after
 * the last page. The dismiss listener set here marks config.key true in the private "user_guide"
 * preferences unless the key is null.
 */
package com.tencent.ttpic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ttpic.common.view.FullscreenDialog;

/**
 * The user guides: a screen-wide dialog that shows a guide's pages one tap at a time and closes
 * after the last. Once closed, the guide's key is recorded as seen in the guide preferences.
 */
public class GuideDialogHelper {

    private static final String PREFS_NAME = "user_guide";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static FullscreenDialog createGuideDialog(final Context context, final GuideConfig config) {
        final FullscreenDialog dialog = new FullscreenDialog(context);
        FrameLayout root = new FrameLayout(context);
        final ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no centre height the page fills the frame; otherwise it takes that dimension's
        // height, centred.
        int height = config.centerHeightRes != 0
                ? context.getResources().getDimensionPixelSize(config.centerHeightRes)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        root.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER));
        // An empty drawableIds leaves the page blank, and the first tap dismisses, since 1 is not
        // below 0.
        if (config.drawableIds.length > 0) {
            page.setImageResource(config.drawableIds[0]);
        }
        root.setOnClickListener(new View.OnClickListener() {
            private int current;

            @Override
            public void onClick(View v) {
                // The counter starts at 0 for the page already shown; with three pages, taps show
                // pages 1 and 2 and the third tap dismisses.
                current++;
                if (current < config.drawableIds.length) {
                    page.setImageResource(config.drawableIds[current]);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (config.key != null) {
                    getPreferences(context).edit().putBoolean(config.key, true).apply();
                }
            }
        });
        return dialog;
    }
}
