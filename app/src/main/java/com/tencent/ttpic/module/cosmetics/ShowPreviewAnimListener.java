package com.tencent.ttpic.module.cosmetics;

import android.view.View;

class ShowPreviewAnimListener implements com.a.a.b
{
    ShowPreviewAnimListener(final HideAnimatorListener listener)
    {
        this.outerListener = listener;
    }

    @Override
    public void a(final com.a.a.a arg0)
    {
        // Both callbacks make the manual bar visible. a() also passes 0 to com.a.c.a_2.a for it.
        outerListener.activity.bottomManualBar.setVisibility(View.VISIBLE);
        com.a.c.a_2.a(outerListener.activity.bottomManualBar, 0);

    }

    @Override
    public void b(final com.a.a.a arg0)
    {
        outerListener.activity.bottomManualBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(final com.a.a.a arg0)
    {
    }

    @Override
    public void d(final com.a.a.a arg0)
    {
    }

    final HideAnimatorListener outerListener;
}
