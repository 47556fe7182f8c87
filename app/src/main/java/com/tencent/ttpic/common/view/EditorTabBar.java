package com.tencent.ttpic.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (the children given in the layout, told apart by their view ids) between a cancel
 * and a confirm button. One tab is current; -1 means none.
 */
public class EditorTabBar extends LinearLayout implements View.OnClickListener {

    public interface TabChangeListener {
        void onConfirm();

        void onCancel();

        /** Returns true to keep the tab bar from switching to the clicked tab. */
        boolean onTabClicked(int tabId);

        /** tag is the new tab's tag as text, or null. */
        void onTabChanged(int lastTabId, int currentTabId, String tag);
    }

    private final TextView cancelButton;
    private TextView confirmButton;
    private final List<View> tabs = new ArrayList<View>();
    private TabChangeListener listener;
    private int curTabId = -1;
    private boolean canDisable;
    private boolean btnClickable = true;

    public EditorTabBar(Context context) {
        this(context, null);
    }

    public EditorTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = EditorActionBar.newButton(this, R.string.cancel, this);
        addView(cancelButton);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != cancelButton) {
                tabs.add(child);
                child.setOnClickListener(this);
            }
        }
        confirmButton = EditorActionBar.newButton(this, R.string.confirm, this);
        addView(confirmButton);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton || v == confirmButton) {
            if (!btnClickable || listener == null) {
                return;
            }
            if (canDisable) {
                reSetBtnClickable(false);
            }
            if (v == cancelButton) {
                listener.onCancel();
            } else {
                listener.onConfirm();
            }
        } else if (listener == null || !listener.onTabClicked(v.getId())) {
            select(v, false);
        }
    }

    public void setTab(int index) {
        setTab(index, false);
    }

    /** Makes the tab at index current; silent leaves the listener out. */
    public void setTab(int index, boolean silent) {
        if (index >= 0 && index < tabs.size()) {
            select(tabs.get(index), silent);
        }
    }

    private void select(View tab, boolean silent) {
        int lastTabId = curTabId;
        curTabId = tab.getId();
        for (View v : tabs) {
            v.setSelected(v == tab);
        }
        if (!silent && listener != null) {
            listener.onTabChanged(lastTabId, curTabId, tab.getTag() != null ? tab.getTag().toString() : null);
        }
    }

    public int getCurTabId() {
        return curTabId;
    }

    /** Leaves no tab current, so the next change reports -1 as the last tab. */
    public void cleanStatus() {
        curTabId = -1;
        for (View v : tabs) {
            v.setSelected(false);
        }
    }

    public void hiddenControlBtn() {
        cancelButton.setVisibility(GONE);
        if (confirmButton != null) {
            confirmButton.setVisibility(GONE);
        }
    }

    public void setListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public void setCanDisableFlag(boolean canDisable) {
        this.canDisable = canDisable;
    }

    public void reSetBtnClickable(boolean clickable) {
        btnClickable = clickable;
    }
}
