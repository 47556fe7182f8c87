/*
 * Turns each row of a banner cursor into one ViewPager page, so the page count is the cursor's row
 * count. Each page is a new RecyclingImageView with a default background, its picture loaded from
 * the row's picUrl through the material image cache, and the shared click listener attached. Views
 * are created fresh for every position and are not reused by this adapter.
 */
package com.tencent.ttpic.module.material;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.RecyclingImageView;
import com.tencent.ttpic.logic.db.BannerMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * This adapter never closes the cursor; its owner closes it.
     */
    private Cursor cursor;
    private Context context;
    private View.OnClickListener clickListener;

    public BannerPagerAdapter(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView slideImageView = new RecyclingImageView(context);
        slideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An OutOfMemoryError while loading the placeholder is printed and swallowed, so the page
        // is still added, only without a background.
        try {
            slideImageView.setBackgroundResource(R.drawable.banner_default);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The cursor's position is shared with anything else reading it, so it is moved to this
        // page's row right before reading.
        cursor.moveToPosition(position);
        BannerMetaData data = new BannerMetaData();
        data.loadFromCursor(cursor);

        ImageCacheManager.getInstance().getMaterialCache()
                .loadImage(data.picUrl, slideImageView);

        if (slideImageView != null) {
            // 如果父视图不为空，先从父视图移除；
            if (slideImageView.getParent() != null
                    && slideImageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) slideImageView.getParent()).removeView(slideImageView);
            }
            container.addView(slideImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        slideImageView.setOnClickListener(clickListener);
        return slideImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
