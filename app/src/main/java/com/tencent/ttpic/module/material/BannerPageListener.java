/*
 * Reacts when the host's category pager settles on a page. It records that page's category id as
 * host.toModule and, unless the host is in edit mode, asks host.handler to act on it after 200 ms.
 * It then passes the new state to LibraryActivity and makes only the selected grid fragment show
 * its header.
 */
package com.tencent.ttpic.module.material;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.tencent.ttpic.logic.db.EffectMetaData;

class BannerPageListener implements ViewPager.OnPageChangeListener {
    final MaterialTabFragment host;

    BannerPageListener(MaterialTabFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 这个标示的是实际落地页的模块；
        host.toModule = ((EffectMetaData) host.categories.get(position)).id;

        if (!host.isEdit) {
            Message msg = host.handler.obtainMessage();
            msg.what = 101;
            msg.obj = host.toModule;
            msg.arg1 = position;
            host.handler.sendMessageDelayed(msg, 200);
        }

        if (host.getActivity() != null) {
            ((LibraryActivity) host.getActivity()).setCurStatus(host.rootModule, host.toModule, host.isEdit);
        }

        // Pages not currently alive in the adapter return null and are skipped; the selected page
        // is also refreshed.
        for (int i = 0; i < host.pagerAdapter.getCount(); i++) {
            MaterialGridFragment fragment = host.pagerAdapter.getFragmentAt(i);
            if (fragment != null) {
                if (i == position) {
                    fragment.setHeaderVisible(true);
                    fragment.refreshAdapter();
                } else {
                    fragment.setHeaderVisible(false);
                }
            }
        }
        host.actionBar.show();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
