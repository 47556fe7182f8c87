package com.tencent.ttpic.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.common.ItemHolder;

import java.util.List;

/**
 * A horizontally scrolling row of buttons of which at most one is selected. The buttons are
 * either the children declared in the layout, keyed by their view ids, or built by init() from
 * ItemHolders, keyed by the holder's index (or position when the index is -1). -1 means no
 * button.
 */
public class HorizontalButtonView extends HorizontalScrollView implements View.OnClickListener {

    public interface ButtonChangeListener {
        /**
         * A button other than the current one was chosen (or the current one again, with
         * setToggleSelf(true)). Returns true to accept the selection.
         */
        boolean onButtonChanged(int currentBtnId, int nextBtnId, View nextBtn);

        /** The selected button was clicked again. */
        void onButtonClick(View btn);
    }

    private final LinearLayout container;
    private final ButtonGroup buttons = new ButtonGroup();
    private ButtonChangeListener listener;
    private int curBtnId = -1;
    private boolean toggleSelf;
    private boolean distribute;

    public HorizontalButtonView(Context context) {
        this(context, null);
    }

    public HorizontalButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        super.addView(container, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    // Children given in the layout go into the button row instead of the scroll view itself.
    @Override
    public void addView(View child) {
        addView(child, -1, generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (container == null || child == container) {
            super.addView(child, index, params);
            return;
        }
        LinearLayout.LayoutParams lp = params instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) params)
                : new LinearLayout.LayoutParams(params);
        container.addView(child, index, lp);
        addButton(child.getId() != View.NO_ID ? child.getId() : container.indexOfChild(child), child);
    }

    private void addButton(int id, View button) {
        buttons.put(id, button);
        button.setOnClickListener(this);
        if (distribute) {
            spread(button);
        }
    }

    private void spread(View button) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        button.setLayoutParams(lp);
    }

    /**
     * Replaces the buttons with one per item: its image is item.type (a background when
     * item.subType holds the icon), its label item.text, its tag item.data, its id item.index
     * (unless -1), and a new-mark when item.count is above 0.
     */
    public void init(List items) {
        container.removeAllViews();
        buttons.clear();
        curBtnId = -1;
        for (int i = 0; i < items.size(); i++) {
            ItemHolder item = (ItemHolder) items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            ActionIndicator image = new ActionIndicator(getContext());
            image.setId(R.id.image);
            if (item.subType != 0) {
                image.setBackgroundResource(item.type);
                image.setImageResource(item.subType);
            } else if (item.type != 0) {
                image.setImageResource(item.type);
            }
            image.showIndicator(item.count > 0);
            image.setDuplicateParentStateEnabled(true);
            button.addView(image);
            if (item.text != null) {
                TextView label = new TextView(getContext());
                label.setId(R.id.text);
                label.setText(item.text);
                label.setGravity(Gravity.CENTER);
                label.setDuplicateParentStateEnabled(true);
                button.addView(label);
            }
            button.setTag(item.data);
            if (item.index != -1) {
                button.setId(item.index);
            }
            container.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addButton(item.index != -1 ? item.index : i, button);
        }
    }

    @Override
    public void onClick(View v) {
        int index = buttons.indexOfValue(v);
        if (index < 0) {
            return;
        }
        int id = buttons.keyAt(index);
        if (id == curBtnId && !toggleSelf) {
            if (listener != null) {
                listener.onButtonClick(v);
            }
        } else if (listener == null || listener.onButtonChanged(curBtnId, id, v)) {
            select(id);
        }
    }

    public void setButton(int btId, boolean silent, boolean force, boolean scroll) {
        setButton(btId, silent, force, scroll, false);
    }

    /**
     * Selects a button by id (-1 clears the selection). Unless silent, the listener is asked
     * first, and not at all for the current button unless force is set. scroll brings the button
     * into view, smoothly when smooth is set.
     */
    public void setButton(int btId, boolean silent, boolean force, boolean scroll, boolean smooth) {
        View button = (View) buttons.get(btId);
        if (!silent && listener != null && (btId != curBtnId || force)
                && !listener.onButtonChanged(curBtnId, btId, button)) {
            return;
        }
        select(btId);
        if (scroll && button != null) {
            int x = Math.max(0, button.getLeft() - (getWidth() - button.getWidth()) / 2);
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
    }

    private void select(int btId) {
        curBtnId = btId;
        for (int i = 0; i < buttons.size(); i++) {
            ((View) buttons.valueAt(i)).setSelected(buttons.keyAt(i) == btId);
        }
    }

    public void clearSelectedState() {
        select(-1);
    }

    /** Clears the selection and scrolls back to the first button. */
    public void reset() {
        clearSelectedState();
        scrollTo(0, 0);
    }

    public boolean hasSelectState() {
        return curBtnId != -1;
    }

    public int getCurBtnId() {
        return curBtnId;
    }

    public ButtonGroup getButtons() {
        return buttons;
    }

    public void setEnableByID(int btId, boolean enabled) {
        View button = (View) buttons.get(btId);
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void setListener(ButtonChangeListener listener) {
        this.listener = listener;
    }

    /** With true, clicking the selected button goes to onButtonChanged instead of onButtonClick. */
    public void setToggleSelf(boolean toggleSelf) {
        this.toggleSelf = toggleSelf;
    }

    /** With true, the buttons share the view's width equally. */
    public void setDistribute(boolean distribute) {
        this.distribute = distribute;
        if (distribute) {
            container.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            for (int i = 0; i < buttons.size(); i++) {
                spread((View) buttons.valueAt(i));
            }
        }
    }
}
