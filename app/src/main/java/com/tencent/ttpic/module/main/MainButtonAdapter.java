/*
 * Supplies the MainButton views for one page's grid, building a fresh MainButton for every
 * position from the sublist of MainButtonItems it was given. Even positions align their button to
 * the right and odd positions to the left, so in the two-column grid that MainPagerAdapter sets,
 * each pair leans toward the middle. New-item badges come from boolean preferences, and every
 * clickable view gets the controller's shared click listener.
 */
package com.tencent.ttpic.module.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.PrefsUtil;

import java.util.List;

class MainButtonAdapter extends BaseAdapter {

    final MainPageController pageController;
    private Context context;
    private List items;

    public MainButtonAdapter(MainPageController pageController, Context context, List buttonItems) {
        this.pageController = pageController;
        this.items = buttonItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public MainButtonItem getItemAt(int position) {
        return (MainButtonItem) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call constructs a new button.
        MainButtonItem item = getItemAt(position);
        MainButton buttonLayout = new MainButton(item, context, position % 2 == 0);

        // Only the cosfun and material buttons read a new-flag preference, and both default to
        // false when unset.
        switch (item.id) {
            case R.id.btn_cosfun:
                if (PrefsUtil.getPrefs().getBoolean(
                        "new_cosfun", false)) {
                    buttonLayout.showNewBadge();
                }
                break;
            case R.id.btn_material:

                if (PrefsUtil.getPrefs().getBoolean(
                        "new_material", false)) {
                    buttonLayout.showNewBadge();
                }

                if (buttonLayout.getButton() != null) {

                }
                break;
            default:
                break;
        }

        if (buttonLayout.getClickableView() != null) {
            if (buttonLayout.getId() == R.id.btn_material) {
                buttonLayout.getClickableView().setTag(buttonLayout.getIndicator());
            }

            // The listener comes from the controller, which receives it in init before it creates
            // the pager adapter.
            buttonLayout.getClickableView().setOnClickListener(pageController.clickListener);
        }

        return buttonLayout;
    }

}
