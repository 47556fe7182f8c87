package com.tencent.ttpic.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a material section. No adapter of this program marks pinned rows, so it lists its
 * rows as a ListView does.
 */
public class PinnedSectionListView extends ListView {

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
