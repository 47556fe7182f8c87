package com.tencent.ttpic.module.lazysnap;

import android.content.Intent;
import android.view.View;

import com.tencent.ttpic.module.browser.BrowserActivity;

/**
 * Picks another photo to put the cut-out on: the photo browser, asked for one photo for the
 * cut-out, hands it back under request 2000.
 */
class ChangePhotoListener implements View.OnClickListener {

    final LazyEffectFragment owner;

    ChangePhotoListener(LazyEffectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), BrowserActivity.class);
        intent.putExtra("to_module", 5);
        intent.putExtra("single", true);
        owner.startActivityForResult(intent, 2000);
    }
}
