package com.tencent.ttpic.module.material;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.EffectMetaData;

/**
 * Binds the pager to the strip and then selects toModule's tab. It runs after the fragment's view
 * has been built.
 */
class TabSetupRunnable
  implements Runnable
{
  final MaterialTabFragment fragment;

  TabSetupRunnable(MaterialTabFragment paramMaterialTabFragment)
  {
    this.fragment = paramMaterialTabFragment;
  }

  public void run()
  {
    this.fragment.viewPager.setAdapter(this.fragment.pagerAdapter);
    this.fragment.tabStrip.setViewPager(this.fragment.viewPager);
    int m = this.fragment.getSelectedIndex();
    this.fragment.viewPager.setCurrentItem(m);
    this.fragment.tabStrip.setTabSel(m);
    // New dots are drawn only outside edit mode. Flag 1 gets ic_new_dot_2 and any other flag
    // clears the tab icon.
    if (!this.fragment.isEdit)
    {
      String str = ((EffectMetaData)this.fragment.categories.get(m)).id;
      int n = ((EffectMetaData)this.fragment.categories.get(m)).flag;
      for (int i1 = 0; i1 < this.fragment.categories.size(); i1++)
      {
        int i2 = ((EffectMetaData)this.fragment.categories.get(i1)).flag;
        this.fragment.tabStrip.updateTab(i1, i2 == 1 ? R.drawable.ic_new_dot_2 : 0);
      }
    }
  }
}
