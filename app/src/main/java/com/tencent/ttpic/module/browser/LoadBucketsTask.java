/*
 * Loads the album list on a background thread and hands it to the activity's album adapter on the
 * UI thread, as AsyncTask does. Albums come from MediaStoreQuery.queryBuckets, are ordered by
 * BrowserActivity.sortBucketArray, and may get a recent-photos entry at index 0.
 */
package com.tencent.ttpic.module.browser;

import android.database.Cursor;
import android.os.AsyncTask;

import com.tencent.ttpic.logic.model.BucketInfo;

import java.util.ArrayList;

class LoadBucketsTask extends AsyncTask {

    final BrowserActivity browserActivity;

    LoadBucketsTask(BrowserActivity loader) {
        super();
        this.browserActivity = loader;
    }

    protected Object doInBackground(Object params[]) {
        return loadBucketList(params);
    }

    protected void onPostExecute(Object result) {
        onBucketsLoaded((ArrayList) result);
    }

    protected ArrayList loadBucketList(Object par[]) {
        // A null result skips both the sorting and the recent entry, and null is then passed on to
        // setAlbums.
        ArrayList result = MediaStoreQuery.queryBuckets(browserActivity);
        if (result != null) {
            BrowserActivity.sortBucketArray(result);
            if (result.size() > 0) {
                Cursor cursor = null;
                try {
                    // The recent entry is inserted after sorting so it stays first, and only when
                    // at least one real album exists. Its cover is the newest image of at least 20
                    // KB; its count, that of the recent photos that its list shows.
                    cursor = MediaStoreQuery.queryRecentCursor(browserActivity, 1500);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToPosition(0);
                        long id = cursor.getLong(cursor
                                .getColumnIndex(android.provider.MediaStore.Images.Media._ID));
                        String data = cursor
                                .getString(cursor
                                        .getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
                        BucketInfo recent = new BucketInfo("recent_id", "\u6700\u8FD1\u7167\u7247");
                        recent.setCover(data, 0L);
                        recent.setCoverId(id);
                        // The count is the recent cursor's row count, so it never exceeds the 1500
                        // limit passed above.
                        recent.setImageCount(cursor.getCount());
                        result.add(0, recent);
                    }
                } catch (Throwable e) {
                    // On any error the albums already loaded are returned without the recent
                    // entry; the finally block still closes the cursor.
                    return result;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return result;
    }

    protected void onBucketsLoaded(ArrayList buckets) {
        // pendingList and the adapter receive the same list object, so a later change made through
        // one is seen through the other.
        browserActivity.pendingList = buckets;
        browserActivity.albumAdapter.setAlbums(buckets);
    }
}
