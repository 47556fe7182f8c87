/*
 * Sets the doodle stroke width from the clicked position: the DOT_SIZES entry in dp, converted to
 * pixels and doubled. For example, 5 dp at density 2 gives 10 px, so the width is 20. The position
 * must fall within DOT_SIZES.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final DoodleTool outer;

    ItemClickListener(DoodleTool doodleTool) {
        this.outer = doodleTool;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        outer.doodleAction.setStrokeWidth((float) (AppUtils.dpToPx(AppContext.getContext(), DoodleTool.DOT_SIZES[position]) * 2));
    }
}
