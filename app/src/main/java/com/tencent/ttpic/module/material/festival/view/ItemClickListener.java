package com.tencent.ttpic.module.material.festival.view;

import android.view.View;

import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.material.festival.FestivalResourceManager;
import com.tencent.ttpic.module.material.festival.model.FestivalItem;

/**
 * A tap on a festival item. A filter item opens its filter. A material that is on the device
 * (downloaded or built in) is applied, a fun makeup one in its own module; one that is not starts
 * its download, unless one is running. An item whose material the database lacks does nothing.
 */
class ItemClickListener implements View.OnClickListener {
    final FestivalCategoryView category;
    final FestivalItem item;

    ItemClickListener(FestivalCategoryView category, FestivalItem item) {
        this.category = category;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if ("filter".equalsIgnoreCase(category.category.id)) {
            if (category.festivalManager != null) {
                category.festivalManager.onFestivalFilterClick(item.id);
            }
            return;
        }
        MaterialMetaData material = FestivalResourceManager.getInstance().loadMaterialMetaData(v.getContext(),
                item.id);
        if (material == null || category.materialManager == null) {
            return;
        }
        if (material.status == 1 || material.type == 1) {
            if ("cosmetics_cosFun".equalsIgnoreCase(material.subCategoryId) && category.festivalManager != null) {
                category.festivalManager.onFestivalCosFunClick(material);
            } else {
                category.materialManager.onApply(material);
            }
        } else {
            int progress = category.getProgress(item.id);
            if (progress < 0 || progress >= 100) {
                category.materialManager.onDownload(material, category.callback);
            }
        }
    }
}
