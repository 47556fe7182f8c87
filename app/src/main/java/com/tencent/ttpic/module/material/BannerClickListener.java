/*
 * When any banner image is clicked, opens the link of the banner currently shown, reading that
 * banner's row from owner's cursor, then reports the click with a code chosen by the pager
 * position.
 */
package com.tencent.ttpic.module.material;

import android.view.View;

import com.tencent.ttpic.logic.db.BannerMetaData;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class BannerClickListener implements View.OnClickListener {
    final MaterialFragment owner;

    BannerClickListener(MaterialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int pos = owner.bannerPager.getCurrentItem();
        // The click is ignored unless the cursor is open and has a row at the current position.
        if (owner.bannerCursor != null && !owner.bannerCursor.isClosed()
                && owner.bannerCursor.getCount() > pos) {
            owner.bannerCursor.moveToPosition(pos);
            BannerMetaData data = new BannerMetaData();
            data.loadFromCursor(owner.bannerCursor);
            owner.openLink(data.linkUrl);
            // Positions 0, 1 and 2 report codes 7, 8 and 9; any later position reports the same
            // code as position 0.
            if (pos == 0) {
                DataReport.getInstance().report(ReportInfo.create(15, 7));
            } else if (pos == 1) {
                DataReport.getInstance().report(ReportInfo.create(15, 8));
            } else if (pos == 2) {
                DataReport.getInstance().report(ReportInfo.create(15, 9));
            } else {
                DataReport.getInstance().report(ReportInfo.create(15, 7));
            }

        }
    }
}
