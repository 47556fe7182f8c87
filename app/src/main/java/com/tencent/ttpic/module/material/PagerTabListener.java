package com.tencent.ttpic.module.material;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Hands the events of the action bar tab that holds the tab strip on to MaterialTabFragment.
 */
class PagerTabListener implements ActionBar.TabListener {
    final MaterialTabFragment host;

    PagerTabListener(MaterialTabFragment host) {
        this.host = host;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        host.onTabSelected(tab, ft);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        host.onTabUnselected(tab, ft);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        host.onTabReselected(tab, ft);
    }
}
