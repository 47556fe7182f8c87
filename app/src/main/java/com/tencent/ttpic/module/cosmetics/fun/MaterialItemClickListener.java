package com.tencent.ttpic.module.cosmetics.fun;

import android.view.View;

import com.tencent.ttpic.logic.db.MaterialMetaData;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * A tap on a fun makeup material chooses it, and puts it on the face once the face is placed.
 */
class MaterialItemClickListener implements AdapterView.OnItemClickListener {
    final CosFunEffectActivity activity;

    MaterialItemClickListener(CosFunEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialMetaData material = (MaterialMetaData) activity.adapter.getItem(position);
        if (material == null) {
            return;
        }
        activity.adapter.setSelectedItem(99, material.rowId);
        activity.adapter.notifyDataSetChanged();
        if (activity.cosmeticsManager.getFaceParam() != null) {
            apply(activity, material);
        }
    }

    /** Puts the material on the face and keeps it as the one the compare screen shows. */
    static boolean apply(CosFunEffectActivity activity, MaterialMetaData material) {
        if (!activity.applyTemplate(material.thumbUrl, material.path)) {
            return false;
        }
        activity.templateId = material.materialId;
        activity.templateFolder = material.path;
        activity.cosFunName = material.materialName;
        // A new look is saved anew.
        activity.tempImagePath = null;
        return true;
    }
}
