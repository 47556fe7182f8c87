package com.tencent.ttpic.module.material;

/**
 * Shows the host action bar only if it is currently hidden.
 */
class ShowActionBarRunnable
  implements Runnable {
    final MaterialGridFragment fragment;

    ShowActionBarRunnable(MaterialGridFragment paramMaterialFragment2) {
        this.fragment = paramMaterialFragment2;
    }

    public void run() {
        if ((fragment.activityCallback != null) && (!fragment.activityCallback.isActionBarShowing()))
            fragment.activityCallback.showActionBar();
    }
}
