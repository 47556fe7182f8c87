package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the HListView library's horizontal list (it.sephiroth.android.library.widget
 * .HListView); AbsHListView does the work.
 */
public class HListView extends AbsHListView {

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
