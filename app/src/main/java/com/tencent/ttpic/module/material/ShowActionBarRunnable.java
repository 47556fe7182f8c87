/*
 * Runnable posted on the grid fragment's handler that shows the action bar only when a host
 * callback exists and the bar is hidden.
 */
package com.tencent.ttpic.module.material;

class ShowActionBarRunnable
  implements Runnable {
    final MaterialGridFragment fragment;

    ShowActionBarRunnable(MaterialGridFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if ((fragment.activityCallback != null) && (!fragment.activityCallback.isActionBarShowing()))
            fragment.activityCallback.showActionBar();
    }
}
