package com.tencent.ttpic.module.share;

import android.view.View;

import com.tencent.ttpic.common.view.HorizontalButtonView;

/**
 * Hands a tap on a share target to the fragment. The target is not kept selected, so a second tap
 * on the same target shares again.
 */
class ShareItemClickListener implements HorizontalButtonView.ButtonChangeListener {
    final ShareFragment fragment;

    ShareItemClickListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onButtonChanged(int currentBtnId, int nextBtnId, View nextBtn) {
        fragment.onClick(nextBtn);
        return false;
    }

    @Override
    public void onButtonClick(View btn) {
        fragment.onClick(btn);
    }
}
