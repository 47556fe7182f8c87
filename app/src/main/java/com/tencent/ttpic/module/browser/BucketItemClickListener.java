/*
 * Opens the photo list for a tapped album row in the browser activity. The click is ignored when
 * the fragment has no activity or the adapter has no bucket at that position. It is also ignored
 * when the bucket has no images or a null or empty id.
 */
package com.tencent.ttpic.module.browser;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.ttpic.logic.model.BucketInfo;

class BucketItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumListFragment bucketListFragment;

    BucketItemClickListener(AlbumListFragment fragment) {
        this.bucketListFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position,
                            long id) {
        BrowserActivity activity = (BrowserActivity) bucketListFragment
                .getActivity();
        if (activity == null) {
            return;
        }
        BucketInfo bucket = bucketListFragment.adapter.getBucket(position);
        if (bucket == null) {
            return;
        }
        if (bucket.getImageCount() > 0L && bucket.getBucketId() != null
                && bucket.getBucketId().length() != 0) {
            activity.onToPhotoList(bucket);
        }
    }
}
