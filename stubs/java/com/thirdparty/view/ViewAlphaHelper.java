package com.thirdparty.view;

import android.view.View;

/**
 * Stand-in for the view alpha helper (com.thirdparty.view.ViewAlphaHelper) of an outside library.
 */
public class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
