/*
 * Handles taps on the template grid. Positions before the grid's placeholder count belong to the
 * header: a tap there hides the header indicator and asks TemplateActivity to open its library.
 * Other positions are shifted by the placeholder count to index the adapter's cursor, and the row
 * is read into MaterialMetaData. A locked collage row shows an UnlockDialog, kept on the fragment
 * so TemplateGridFragment.onResume can dismiss it later. Any other row stores the selection on
 * TemplateActivity, starts BrowserActivity with request code 0, and then reports a DataReport
 * event chosen by module and tab position.
 */
package com.tencent.ttpic.module.template;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.StaggeredGridView;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.browser.BrowserActivity;
import com.tencent.ttpic.module.share.UnlockDialog;
import com.tencent.ttpic.util.FlagUtils;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

class ItemClickListener implements StaggeredGridView.OnItemClickListener {

    /**
     * Owning fragment; the listener reads its gridView, adapter, module and position, and writes
     * the unlock dialog back to it.
     */
    final TemplateGridFragment fragment;

    ItemClickListener(TemplateGridFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 单击事件监听
     */
    @Override
    public void onItemClick(StaggeredGridView parent, View view, int position,
                            long id) {
        // The header placeholders take the first getPlaceHolderSize positions, so with 2
        // placeholders a tap on position 0 or 1 opens the library.
        if (position < fragment.gridView.getPlaceHolderSize()) {
            View header = fragment.gridView.getHeaderView();
            View indicatorView = header.findViewById(R.id.indicator_container);
            if (indicatorView != null) {
                indicatorView.setVisibility(View.GONE);
            }
            ((TemplateActivity) fragment.getActivity()).openLibrary();
        } else {
            // Maps a grid position to an adapter row: with one placeholder, grid position 3
            // becomes cursor row 2.
            final int gridPosition = position - fragment.gridView.getPlaceHolderSize();
            final Cursor item = (Cursor) fragment.adapter.getItem(gridPosition);
            MaterialMetaData data = new MaterialMetaData();
            data.loadFromCursor(item);
            int mask = data.mask;
            // A row counts as locked only when all of these hold: the category is "collage", the
            // global collage unlock preference is false, status is not 1 and the mask has flag 1.
            // This is the same test TemplateGridAdapter.bindView uses to show the lock icon.
            if ("collage".equals(data.categoryId) &&
                    !PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false) &&
                    data.status != 1 && FlagUtils.hasFlag(mask, 1)) {
                // Any exception from building or showing the dialog is printed and swallowed, so
                // the tap then has no visible effect.
                try {
                    fragment.dialog = new UnlockDialog(3, fragment.getActivity(), null, 1);
                    fragment.dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                int subType = data.getSubCategoryIndex();

                // 传递给browser activity的列表数据
                TemplateActivity activity = (TemplateActivity) fragment.getActivity();
                // Stores the selection on the activity; TemplateGridFragment.onResume reads selId
                // back and looks for the row with that id.
                activity.selType = subType;
                activity.selId = data.materialId;
                activity.selFolder = data.path;

                // Starts from IntentUtil.createForwardIntent applied to the activity's incoming
                // intent, then adds the module, folder, id and sub-category extras for the
                // browser.
                Intent intent = IntentUtil.createForwardIntent(fragment.getActivity().getIntent());
                intent.setClass(fragment.getActivity(), BrowserActivity.class);
                intent.putExtra("to_module", fragment.module);
                intent.putExtra("to_template_folder", data.path);
                intent.putExtra("to_template_id", data.materialId);
                intent.putExtra("to_template_type", subType);
                activity.startActivityForResult(intent, 0);

                // Picks a report event from module and tab position; pairs not listed here, such
                // as module 3 with position 2, report nothing.
                if (fragment.module == 3) {
                    if (fragment.position == 0) {
                        DataReport.getInstance().report(ReportInfo.create(7, 1));
                    } else if (fragment.position == 1) {
                        DataReport.getInstance().report(ReportInfo.create(7, 2));
                    }
                } else if (fragment.module == 4) {
                    if (fragment.position == 0) {
                        DataReport.getInstance().report(ReportInfo.create(9, 1));
                    } else if (fragment.position == 1) {
                        DataReport.getInstance().report(ReportInfo.create(9, 2));
                    } else if (fragment.position == 2) {
                        DataReport.getInstance().report(ReportInfo.create(9, 3));
                    }
                } else if (fragment.module == 5) {
                    if(fragment.position == 0) {
                        DataReport.getInstance().report(ReportInfo.create(14, 3));
                    } else if(fragment.position == 1) {
                        DataReport.getInstance().report(ReportInfo.create(14, 4));
                    }
                }
            }
        }
    }
}
