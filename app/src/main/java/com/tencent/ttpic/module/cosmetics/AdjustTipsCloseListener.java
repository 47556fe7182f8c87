package com.tencent.ttpic.module.cosmetics;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.ttpic.util.PrefsUtil;

/**
 * Closes the adjust tip and records that it was seen, so it is not shown again.
 */
class AdjustTipsCloseListener implements View.OnClickListener {
    final CosmeticsActivity activity;
    final View tips;
    final ViewGroup container;

    AdjustTipsCloseListener(CosmeticsActivity activity, View tips, ViewGroup container) {
        this.activity = activity;
        this.tips = tips;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        container.removeView(tips);
        PrefsUtil.getPrefs().edit().putBoolean("pref_key_cos_adjust_tips", true).apply();
    }
}
