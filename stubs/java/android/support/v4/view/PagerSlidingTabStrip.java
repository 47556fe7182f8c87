package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the app's own build of PagerSlidingTabStrip: the served library class
 * (com.astuetz.PagerSlidingTabStrip) with the two members the code calls that the library lacks,
 * marking the selected tab and putting a badge icon on a tab.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tab views, in pager order. */
    private ViewGroup tabs() {
        return (ViewGroup) getChildAt(0);
    }

    /** Marks the tab at position as selected and the others as not. */
    public void setTabSel(int position) {
        for (int i = 0; i < tabs().getChildCount(); i++) {
            tabs().getChildAt(i).setSelected(i == position);
        }
    }

    /** Shows the drawable iconRes at the end of the tab's text; 0 removes it. */
    public void updateTab(int position, int iconRes) {
        View tab = tabs().getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        }
    }
}
