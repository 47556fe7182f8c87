package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.tencent.ttpic.util.AnimConfig;

class PanelSwitchAnimListener implements com.a.a.b
{
    /**
     * isEntering is not read here; ViewSwitchAnimListener reads it through outerListener.
     */
    @Override
    public void a(final com.a.a.a arg0)
    {
        activity.hasFace = false;
    }

    @Override
    public void b(final com.a.a.a arg0)
    {
        // Hides the manual bar before chaining the main bar's animation.
        activity.bottomManualBar.setVisibility(View.GONE);
        com.a.c.c.a(activity.bottomMainBar).a(AnimConfig.DEFAULT_INTERPOLATOR).f(1).a(new ViewSwitchAnimListener(this));
    }

    @Override
    public void c(final com.a.a.a arg0)
    {
    }

    @Override
    public void d(final com.a.a.a arg0)
    {
    }

    PanelSwitchAnimListener(final CosmeticsActivity activity, final boolean isEntering)
    {
        this.activity = activity;
        this.isEntering = isEntering;
    }

    final CosmeticsActivity activity;
    final boolean isEntering;
}
