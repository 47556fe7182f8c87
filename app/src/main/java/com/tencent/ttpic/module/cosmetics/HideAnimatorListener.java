package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.tencent.ttpic.util.AnimConfig;

class HideAnimatorListener implements com.a.a.b
{
    HideAnimatorListener(final CosmeticsActivity a)
    {
        this.activity = a;
    }

    @Override
    public void a(final com.a.a.a arg0)
    {
        // a() clears hasFace. b() sets it again, hides the main bars and both seek bars, then
        // chains the manual bar's animation.
        activity.hasFace = false;
    }

    @Override
    public void b(final com.a.a.a arg0)
    {
        activity.hasFace = true;
        activity.hideActionBar();
        activity.adjustButton.setVisibility(View.INVISIBLE);
        activity.bottomMainBar.setVisibility(View.GONE);
        activity.seekBar.setVisibility(View.GONE);
        activity.noseSeekBar.setVisibility(View.GONE);
        com.a.c.c.a(activity.bottomManualBar).a(AnimConfig.DEFAULT_INTERPOLATOR).f(1).a(new ShowPreviewAnimListener(this));
    }

    @Override
    public void c(final com.a.a.a arg0)
    {
    }

    @Override
    public void d(final com.a.a.a arg0)
    {
    }

    final CosmeticsActivity activity;
}
