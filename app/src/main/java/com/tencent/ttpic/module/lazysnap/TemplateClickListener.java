/*
 * Handles taps on the material list. A partly hidden item is first scrolled into view; the row
 * type then decides the action. Type 0 opens the library for result 3000, type 1 applies that
 * material, and type 2 returns to the origin. The adapter key and the host's selection are written
 * only after owner.selectMaterial accepts the change.
 */
package com.tencent.ttpic.module.lazysnap;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.material.LibraryActivity;

import it.sephiroth.android.library.widget.AdapterView;

class TemplateClickListener implements AdapterView.OnItemClickListener {
    final LazyEffectFragment owner;

    TemplateClickListener(LazyEffectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        int parentWidth;
        int containerLeft;
        Rect containerRect = new Rect();
        view.getGlobalVisibleRect(containerRect);
        // Scroll a partly hidden item into view
        if (containerRect.width() < (parentWidth = view.getWidth())) {
            containerLeft = parentWidth;
            if (parentWidth >= containerRect.left) {
                containerLeft = -parentWidth;
            }
            owner.templateBar.smoothScrollBy(containerLeft, 500);
        }
        Intent intent;
        switch (owner.adapter.getItemViewType(index)) {
            case 0:
                intent = new Intent(owner.getActivity(), LibraryActivity.class);
                intent.putExtra("root_module", "buckle");
                intent.putExtra("to_module", owner.adapter.getCategoryKey());
                intent.putExtra("refer", "backselect");
                owner.startActivityForResult(intent, 3000);
                return;
            case 1:
                Cursor cursor = (Cursor) owner.adapter.getItem(index);
                if (MaterialDbHelper.isValid(cursor)) {
                    MaterialMetaData material = new MaterialMetaData();
                    material.loadFromCursor(cursor);
                    String folder = material.path;
                    String materialId = material.materialId;
                    // Skipped when the material is already current or the controller refuses.
                    if (!materialId.equals(owner.adapter.getSourceKey()) && owner.selectMaterial(material.materialId, material.path)) {
                        owner.adapter.setSourceKey(material.materialId);
                        // The int local is reused here for the effect type written to the host.
                        containerLeft = owner.getEffectType();
                        ((LazySelectFieldActivity) owner.getActivity()).selType = containerLeft;
                        ((LazySelectFieldActivity) owner.getActivity()).selFolder = folder;
                        ((LazySelectFieldActivity) owner.getActivity()).selId = materialId;
                        owner.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // The key moves to the origin only after the controller has accepted the cleared
                // selection.
                if (!"special_id_origin".equals(owner.adapter.getSourceKey()) && owner.selectMaterial(null, null)) {
                    owner.adapter.setSourceKey("special_id_origin");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
