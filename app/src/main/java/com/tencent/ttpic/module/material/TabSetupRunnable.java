/*
 * Binds the pager adapter and tab strip to the ViewPager, selects the page that matches the
 * fragment's toModule, and in browse mode draws a badge on each tab whose category flag is 1.
 */
package com.tencent.ttpic.module.material;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.EffectMetaData;

class TabSetupRunnable
  implements Runnable
{
  final MaterialTabFragment fragment;

  TabSetupRunnable(MaterialTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    this.fragment.viewPager.setAdapter(this.fragment.pagerAdapter);
    this.fragment.tabStrip.setViewPager(this.fragment.viewPager);
    int selected = this.fragment.getSelectedIndex();
    this.fragment.viewPager.setCurrentItem(selected);
    this.fragment.tabStrip.setTabSel(selected);
    // Edit mode leaves tab icons untouched; in browse mode flag 1 gets the new-dot icon and any
    // other flag gets 0.
    if (!this.fragment.isEdit)
    {
      for (int i = 0; i < this.fragment.categories.size(); i++)
      {
        int flag = ((EffectMetaData)this.fragment.categories.get(i)).flag;
        this.fragment.tabStrip.updateTab(i, flag == 1 ? R.drawable.ic_new_dot_2 : 0);
      }
    }
  }
}
