package com.tencent.ttpic.module.material;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives LibraryActivity.MATERIAL_MANAGE_ACTION (extras catId, itemId, status) and shows the
 * material's new state on the festival page: downloaded, or not downloaded.
 */
class ManageReceiver extends BroadcastReceiver {
    final LibraryActivity activity;

    ManageReceiver(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.festivalFragment == null) {
            return;
        }
        int status = intent.getIntExtra("status", LibraryActivity.MATERIAL_NOT_DOWNLOAD);
        activity.festivalFragment.updateCategoryView(intent.getStringExtra("catId"),
                intent.getStringExtra("itemId"), status == LibraryActivity.MATERIAL_DOWNLOADED ? 100 : -1);
    }
}
