package com.tencent.ttpic.module.share;

import android.view.ViewGroup;

import com.a.a.p;
import com.a.a.w;

/**
 * Each call copies the Integer from f() into the width, then reassigns ratingBg's params so the
 * layout changes.
 */
class WidthUpdateListener implements w {
    final ShareActivity activity;
    final ViewGroup.LayoutParams params;

    WidthUpdateListener(ShareActivity activity, ViewGroup.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void a(p animation) {
        int currentWidth = (Integer) animation.f();
        params.width = currentWidth;
        activity.ratingBg.setLayoutParams(params);
    }
}
