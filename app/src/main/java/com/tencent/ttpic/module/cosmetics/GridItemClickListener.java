package com.tencent.ttpic.module.cosmetics;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.ttpic.logic.db.MaterialMetaData;

/**
 * A tap on the material list puts that material on the current tab; the first item, the original,
 * takes the tab's material off. The list and the strength bar then show the choice.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final CosmeticsActivity activity;

    GridItemClickListener(CosmeticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.hasFace) {
            return;
        }
        int tab = activity.currentTab;
        MaterialMetaData material = (MaterialMetaData) activity.adapter.getItem(position);
        // The choice is marked first: a pack's processing rewrites the other tabs' marks from the
        // engine's thread around the current tab's.
        int previous = activity.adapter.getIdMapping(tab);
        activity.adapter.putIdMapping(tab, material == null ? -9999 : material.rowId);
        boolean applied = material == null ? activity.applyMaterial(null, null)
                : activity.applyMaterial(material.materialId, material.path + "/" + material.materialId);
        if (!applied) {
            activity.adapter.putIdMapping(tab, previous);
            activity.dismissProgressDialog();
            return;
        }
        if (material == null) {
            activity.operationList.remove(tab);
        } else {
            activity.operationList.put(tab, material.materialId);
        }
        // The next share saves the new look instead of the file saved before.
        activity.shareSourcePath = null;
        activity.adapter.notifyDataSetChanged();
        activity.showOperationPanel(true);
        activity.syncSeekBarProgress();
    }
}
