/*
 * Splits the button list into pages of six, each page a two-column GridView backed by its own
 * MainButtonAdapter over that page's sublist. The ViewPager creates and removes page views through
 * instantiateItem and destroyItem, and each page view serves as its own key object.
 */
package com.tencent.ttpic.module.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lucilepoole.fashionmakeupstudio.R;

import java.util.List;

class MainPagerAdapter extends PagerAdapter {

    final MainPageController pageController;
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public MainPagerAdapter(MainPageController pageController, Context context, List buttonItems) {
        this.pageController = pageController;
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = buttonItems;
    }

    // six buttons per page
    @Override
    public int getCount() {
        // Rounds up: 13 items give 2 full pages plus 1 for the remainder, so 3 pages; a null or
        // empty list gives 0.
        int pages = 0;
        if (items != null && items.size() != 0) {
            pages = items.size() / 6;
            if (items.size() % 6 > 0) {
                pages += 1;
            }
        }
        return pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.main_page_item, null);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        // The last page is cut at the list size: with 13 items, page 2 covers index 12 up to 13, a
        // single button. subList returns a view backed by the shared list.
        int start = position * 6;
        int end = (position + 1) * 6;
        end = end > items.size() ? items.size() : end;
        grid.setAdapter(new MainButtonAdapter(pageController, context, items.subList(start, end)));
        grid.setNumColumns(2);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
