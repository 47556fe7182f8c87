/*
 * Supplies album rows to a list view. Each row binds one BucketInfo from the held list to a
 * recycled view, showing its name, its image count, a cover thumbnail loaded through the shared
 * memory cache and how many of its photos are currently selected. The row height comes from the
 * owning AlbumListFragment and the selected count from the hosting BrowserActivity, so the
 * fragment must be attached to that activity while rows are drawn. setBuckets swaps the list
 * without notifying; AlbumListFragment.setAlbums follows it with notifyDataSetChanged.
 */
package com.tencent.ttpic.module.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.BucketInfo;
import com.tencent.ttpic.util.image.ImageRequest;

import java.util.ArrayList;

class AlbumListAdapter extends BaseAdapter {
    final AlbumListFragment fragment;
    private LayoutInflater inflater;
    /**
     * Raw list of BucketInfo; it may be null, and getCount then reports zero rows.
     */
    private ArrayList buckets;

    @Override
    public Object getItem(int position) {
        return getBucket(position);
    }

    public AlbumListAdapter(AlbumListFragment fragment, LayoutInflater inflater, ArrayList buckets) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.buckets = buckets;
    }

    /**
     * Only replaces the reference; the list does not redraw until notifyDataSetChanged is called.
     */
    void setBuckets(ArrayList buckets) {
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position, e.g. position
     * 5 in a 3-item list; getView then leaves a recycled row's old content in place.
     */
    public BucketInfo getBucket(int position) {
        return (buckets != null && position >= 0 && position < buckets.size()) ? (BucketInfo) buckets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder = null;
        // The first use of a row view inflates the layout and caches its four child views in a
        // holder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.browser_album_item, null);
            holder = new BucketViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.album_item_cover);
            holder.title = (TextView) convertView.findViewById(R.id.album_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.album_item_count);
            holder.count = (TextView) convertView.findViewById(R.id.album_selected_item_count);
            convertView.setTag(holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag();
        }

        BucketInfo bucket = getBucket(position);
        if (bucket != null) {
            holder.title.setText(bucket.getBucketName());
            if (bucket.getBucketId().equals("recent_id")) { //最近图片不显示数量
                // INVISIBLE keeps the count's space in the row, unlike GONE used for the selected
                // badge below.
                holder.subtitle.setVisibility(View.INVISIBLE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(String.format(" (%d)", bucket.getImageCount()));
            }
            // Layout params are set on every bind, so new and recycled rows alike take the
            // fragment's itemHeight in pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    fragment.itemHeight));
            ImageRequest mr = new ImageRequest(bucket.getCoverPath(), bucket.getCoverId());
            ImageCacheManager.getInstance().getMemoryCache().loadImage(mr, holder.thumbnail);
            // The cast requires the hosting activity to be a BrowserActivity; a count of zero or
            // less hides the badge.
            int selectedCount = ((BrowserActivity) fragment.getActivity()).getBucketInfoSelectedCount(bucket);
            if (selectedCount <= 0) {
                holder.count.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(Integer.toString(selectedCount));
            }
        }
        return convertView;
    }
}
