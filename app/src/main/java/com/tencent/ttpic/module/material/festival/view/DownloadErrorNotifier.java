package com.tencent.ttpic.module.material.festival.view;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;

/**
 * Tells the user that a festival material's download failed; runs on the main thread.
 */
class DownloadErrorNotifier implements Runnable {
    final FestivalCategoryView category;

    DownloadErrorNotifier(FestivalCategoryView category) {
        this.category = category;
    }

    @Override
    public void run() {
        ExToast.makeText(category.getContext(), R.string.material_download_failed, 0).show();
    }
}
