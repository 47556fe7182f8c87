/*
 * Clears a subcategory tab's new badge when message 101 arrives, with the category id in obj and
 * the tab index in arg1.
 */
package com.tencent.ttpic.module.material;

import android.os.Handler;
import android.os.Message;

import com.tencent.ttpic.logic.db.EffectMetaData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;

class TabBadgeHandler extends Handler
{
  final MaterialTabFragment fragment;

  TabBadgeHandler(MaterialTabFragment fragment)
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
    }
    String categoryId = (String)msg.obj;
    int tabIndex = msg.arg1;
    // A flag that is already cleared means nothing to do; otherwise the database flag, the
    // in-memory flag and the tab icon are all reset to 0.
    if (((EffectMetaData)this.fragment.categories.get(tabIndex)).flag != 1)
      return;
    MaterialDbHelper.updateFlag(this.fragment.getActivity(), categoryId, 0);
    ((EffectMetaData)this.fragment.categories.get(tabIndex)).flag = 0;
    this.fragment.tabStrip.updateTab(tabIndex, 0);
  }
}
