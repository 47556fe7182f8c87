/*
 * Adapter for the strip of selected pictures. Its items list is assigned from outside and read
 * directly, and each row shows a thumbnail loaded through the shared memory cache.
 */
package com.tencent.ttpic.module.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.util.image.ImageKey;

import java.util.ArrayList;

public class SelectedImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public ArrayList items;

    public SelectedImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
    }

    @Override
    public int getCount() {
        // A null items list counts as empty, so the list view requests no rows until a list has
        // been set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (PicFileStruct) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        // View-holder pattern: the row's tag holds its ImageView so that recycled rows skip
        // findViewById, and the ImageView's tag is set to the current picture.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.browser_selected_item, null);

            image = (ImageView) convertView
                    .findViewById(R.id.gallery_item_image);

            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }

        PicFileStruct item = (PicFileStruct) items.get(position);
        image.setTag(item);
        // The key combines the path, the fixed "SELECT_KEY" label and the picture's signature,
        // which keeps these entries apart from cache entries for the same path under other labels.
        ImageCacheManager.getInstance().getMemoryCache().loadImage(
                new ImageKey(item.getPath(), "SELECT_KEY", item.getSignature()),
                image);

        return convertView;
    }
}
