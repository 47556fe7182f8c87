/*
 * Feeds a photo preview pager. Each page inflates a layout, loads the photo at its position
 * through the screen-sized image cache and shows a select button. The button's state comes from
 * BrowserActivity.isSelected, and its clicks go to the activity's selectClickListener. The page
 * view itself is the key object, and because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page. The page-change callbacks are empty.
 */
package com.tencent.ttpic.module.browser;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.PicFileStruct;

import java.util.ArrayList;

class PhotoPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    final BrowserActivity activity;
    private ArrayList photos;

    public PhotoPagerAdapter(BrowserActivity activity,
            ArrayList photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object is the page view itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate all pages on notifyDataSetChanged, so
        // the select buttons pick up selection changes.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View layout = activity.getLayoutInflater().inflate(R.layout.item_photo_preview, null);
        layout.setTag(position);

        ImageView ImgViewPhoto = (ImageView) layout.findViewById(R.id.ImgViewPhoto);

        if (layout.getParent() != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }

        ((ViewGroup) container).addView(layout);

        PicFileStruct pic = getPhoto(position);
        ImageView selectedButton = (ImageView) layout.findViewById(R.id.image_selected_button);
        if (pic != null) {
            ImageCacheManager.getInstance().getScreenCache().loadImage(pic.getPath(), ImgViewPhoto);
            boolean selected = activity.isSelected(pic);
            selectedButton.setSelected(selected);
            // The button's tag gives the shared listener the photo for this page; when pic is null
            // the tag is null and no listener is set.
            selectedButton.setOnClickListener(activity.selectClickListener);
        }
        selectedButton.setTag(pic);
        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    /**
     * There is no bounds check here, unlike the album adapter, so an out-of-range position throws
     * from ArrayList.get.
     */
    public PicFileStruct getPhoto(int position) {
        return photos != null ? (PicFileStruct) photos.get(position) : null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
