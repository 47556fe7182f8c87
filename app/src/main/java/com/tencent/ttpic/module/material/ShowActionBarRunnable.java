package com.tencent.ttpic.module.material;

/**
 * Shows the host action bar only if it is currently hidden.
 */
class ShowActionBarRunnable
  implements Runnable {
    final MaterialFragment2 fragment;

    ShowActionBarRunnable(MaterialFragment2 paramMaterialFragment2) {
        this.fragment = paramMaterialFragment2;
    }

    public void run() {
        if ((fragment.activityCallback != null) && (!fragment.activityCallback.isActionBarShowing()))
            fragment.activityCallback.showActionBar();
    }
}
