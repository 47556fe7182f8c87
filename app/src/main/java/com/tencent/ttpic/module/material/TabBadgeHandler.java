package com.tencent.ttpic.module.material;

import android.os.Handler;
import android.os.Message;

import com.tencent.ttpic.logic.db.EffectMetaData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;

/**
 * Message 101 clears a subcategory's "new" flag in the database, in memory and on its tab. arg1 is
 * the tab index and obj is the module id.
 */
class TabBadgeHandler extends Handler
{
  final MaterialTabFragment fragment;

  TabBadgeHandler(MaterialTabFragment paramMaterialTabFragment)
  {
    this.fragment = paramMaterialTabFragment;
  }

  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 101:
    }
    String str = (String)paramMessage.obj;
    int i = paramMessage.arg1;
    // Skipped when the flag is already cleared, so repeated messages write only once.
    if (((EffectMetaData)this.fragment.categories.get(i)).flag != 1)
      return;
    MaterialDbHelper.updateFlag(this.fragment.getActivity(), str, 0);
    ((EffectMetaData)this.fragment.categories.get(i)).flag = 0;
    this.fragment.tabStrip.updateTab(i, 0);
  }
}
