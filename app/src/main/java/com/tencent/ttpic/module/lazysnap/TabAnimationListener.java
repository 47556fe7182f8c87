package com.tencent.ttpic.module.lazysnap;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Once the template bar has faded out, it shows the templates of the tab chosen and fades in.
 */
class TabAnimationListener implements Animation.AnimationListener {

    final LazyEffectFragment owner;
    final int tabId;

    TabAnimationListener(LazyEffectFragment owner, int tabId) {
        this.owner = owner;
        this.tabId = tabId;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setEffectType(tabId);
        owner.templateBar.startAnimation(AnimationUtils.loadAnimation(owner.getActivity(), R.anim.fade_in));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
