/*
 * Runnable posted on the grid fragment's handler that hides the action bar only when a host
 * callback exists and the bar is showing.
 */
package com.tencent.ttpic.module.material;

class HideActionBarRunnable
  implements Runnable {
    final MaterialGridFragment fragment;

    HideActionBarRunnable(MaterialGridFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if ((fragment.activityCallback != null) && (fragment.activityCallback.isActionBarShowing()))
            fragment.activityCallback.hideActionBar();
    }
}
