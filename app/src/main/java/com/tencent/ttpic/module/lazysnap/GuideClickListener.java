/*
 * Reopens the user guide when clicked; passing false makes showUserGuide show it even if it has
 * already been seen.
 */
package com.tencent.ttpic.module.lazysnap;

import android.view.View;

class GuideClickListener implements View.OnClickListener {

    final LazySnapFragment fragment;

    GuideClickListener(LazySnapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showUserGuide(false);
    }
}
