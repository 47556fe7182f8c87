package com.tencent.ttpic.module.cosmetics;

import android.view.View;

import com.tencent.ttpic.util.AnimConfig;

class ViewSwitchAnimListener implements com.a.a.b
{
    ViewSwitchAnimListener(final PanelSwitchAnimListener listener)
    {
        this.outerListener = listener;
    }

    @Override
    public void a(final com.a.a.a arg0)
    {
        // Tab 99 leaves both seek bars as they are. Tab 2 shows only noseSeekBar. Every other tab
        // shows only seekBar, and the one not shown is set to GONE.
        outerListener.activity.bottomMainBar.setVisibility(View.VISIBLE);
        com.a.c.a_2.a(outerListener.activity.bottomMainBar, 0);
        // 动态切换seekbar与noseSeekbar的可见性
        switch (outerListener.activity.currentTab)
        {
        case 99:
            break;
        case 2:
            outerListener.activity.seekBar.setVisibility(View.GONE);
            outerListener.activity.noseSeekBar.setVisibility(View.VISIBLE);
            com.a.c.a_2.a(outerListener.activity.noseSeekBar, 0);
            com.a.c.c.a(outerListener.activity.noseSeekBar).a(AnimConfig.DEFAULT_INTERPOLATOR).f(1);
            break;

        default:
            outerListener.activity.noseSeekBar.setVisibility(View.GONE);
            outerListener.activity.seekBar.setVisibility(View.VISIBLE);
            com.a.c.a_2.a(outerListener.activity.seekBar, 0);
            com.a.c.c.a(outerListener.activity.seekBar).a(AnimConfig.DEFAULT_INTERPOLATOR).f(1);
            break;
        }

        // When entering, the adjust button is shown and animated. When leaving, it is made
        // invisible and 1 is passed to com.a.c.a_2.a for it.
        if (outerListener.isEntering)
        {
            outerListener.activity.adjustButton.setVisibility(View.VISIBLE);
            com.a.c.a_2.a(outerListener.activity.adjustButton, 0);
            com.a.c.c.a(outerListener.activity.adjustButton).a(AnimConfig.DEFAULT_INTERPOLATOR).f(1);
        }
        else
        {
            outerListener.activity.adjustButton.setVisibility(View.INVISIBLE);
            com.a.c.a_2.a(outerListener.activity.adjustButton, 1);
        }
    }

    @Override
    public void b(final com.a.a.a arg0)
    {
        // Destroys the manual adjuster and clears the reference, so manual mode leaves no
        // controller behind.
        outerListener.activity.hasFace = true;
        // 删除手动模式的对象
        if (outerListener.activity.adjuster != null)
        {
            outerListener.activity.adjuster.destroy();
            outerListener.activity.adjuster = null;
        }
        outerListener.activity.showActionBar();
        outerListener.activity.updateSeekBarsVisibility();
        // The image is expanded only when leaving. The listener on the image view is cleared last.
        if (!outerListener.isEntering)
        {
            outerListener.activity.expandImage();
        }
        else
        {
            outerListener.activity.adjustButton.setVisibility(View.VISIBLE);
        }
        outerListener.activity.bottomMainBar.setVisibility(View.VISIBLE);
        outerListener.activity.imageView.setListener(null);
    }

    @Override
    public void c(final com.a.a.a arg0)
    {
    }

    @Override
    public void d(final com.a.a.a arg0)
    {
    }

    final PanelSwitchAnimListener outerListener;
}
