/*
 * Reacts to the activity's drawer. The first slide after BrowserActivity sets showBucketCounts
 * swaps the album fragment into content_frame, with pendingList as its "list" argument. Opening
 * and closing the drawer set the action bar title according to the activity's pageMode. The
 * listener reads and writes the activity's fields directly, so it shares that state with the
 * activity.
 */
package com.tencent.ttpic.module.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;

class BrowserDrawerListener implements DrawerListener {
    final BrowserActivity activity;

    BrowserDrawerListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // onDrawerSlide fires repeatedly during a drag; the flag is cleared only after a committed
        // replace, so the swap happens once per request.
        if (activity.showBucketCounts) {
            Bundle extra = new Bundle();
            extra.putParcelableArrayList("list", activity.pendingList);
            // The arguments carry the pending bucket list under "list", the key
            // AlbumListFragment.onCreate reads.
            activity.albumAdapter.setArguments(extra);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, activity.albumAdapter, activity.albumAdapter.getClass().getName());
            if (!ft.isEmpty()) {
                // commitAllowingStateLoss does not throw when the activity state is already saved,
                // and executePendingTransactions applies the replace now rather than on a later
                // pass.
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
                activity.showBucketCounts = false;
            }
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.actionBar.setTitle(R.string.browser_title_album);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing restores the page title only for the single-album and recent pages; the other
        // modes keep the album title set on open.
        switch (activity.pageMode) {
            case PAGE_SINGLE_ALBUM:
                activity.actionBar.setTitle(activity.currentBucketName);
                break;
            case PAGE_RECENT:
                activity.actionBar.setTitle(R.string.browser_title_recent);
                break;
            case PAGE_ALBUM_LIST:
            case PAGE_PREVIEW:
            default:
                break;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

}
