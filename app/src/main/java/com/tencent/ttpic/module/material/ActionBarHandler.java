/*
 * Handler for the grid fragment's action bar: message 101 shows the bar and 102 hides it, each
 * acting only when the host callback exists and the bar's state would change.
 */
package com.tencent.ttpic.module.material;

import android.os.Handler;
import android.os.Message;

class ActionBarHandler extends Handler
{
  final MaterialGridFragment fragment;

  ActionBarHandler(MaterialGridFragment fragment)
  {
    this.fragment = fragment;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 101:
      if ((this.fragment.activityCallback == null) || (this.fragment.activityCallback.isActionBarShowing()))
        return;
      this.fragment.activityCallback.showActionBar();
      return;
    // Case 102 has no body, so it falls out of the switch into the hide step below, while unknown
    // codes return from default.
    case 102:
    }
    if ((this.fragment.activityCallback == null) || (!this.fragment.activityCallback.isActionBarShowing()))
      return;
    this.fragment.activityCallback.hideActionBar();
  }
}
