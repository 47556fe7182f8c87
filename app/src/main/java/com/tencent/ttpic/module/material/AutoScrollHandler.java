/*
 * Moves the material banner one page forward every 3000 ms: each BANNER_SCROLL_MSG_ID message
 * advances owner's bannerPager and then posts the next one, so a single posted message keeps the
 * cycle going until bannerPager is null or the message is removed.
 */
package com.tencent.ttpic.module.material;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
    static final int BANNER_SCROLL_MSG_ID = 100;
    static final int BANNER_SCROLL_DELAY_MILLIS = 3000;
    final MaterialFragment owner;

    AutoScrollHandler(MaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BANNER_SCROLL_MSG_ID:
                if (owner.bannerPager != null) {
                    int curItem = owner.bannerPager.getCurrentItem() + 1;
                    // Wraps past the last page: with 3 banners, page 2 gives 3, which exceeds 2,
                    // so the pager returns to page 0.
                    curItem = (curItem > owner.bannerAdapter.getCount() - 1) ? 0
                            : curItem;
                    owner.bannerPager.setCurrentItem(curItem, true);
                    sendEmptyMessageDelayed(BANNER_SCROLL_MSG_ID,
                            BANNER_SCROLL_DELAY_MILLIS);
                }
                break;
        }
    }
}
