/*
 * Cursor rows are shifted down by one to make room for the "more" button. Each row read is kept as
 * a MaterialMetaData under its list position. Download progress lives in the shared
 * CacheFileUtil.downloadProgress map: the download callbacks write it, and getView reads it. Each
 * callback posts notifyDataSetChanged to the main thread, so the callbacks may arrive on any
 * thread.
 */
package com.tencent.ttpic.module.material;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.RoundProgressImageView;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.opdata.DownloadCallback;
import com.tencent.ttpic.util.cache.CacheFileUtil;

/**
 * One category's list on the library's first page: a "more" button at position 0 (its item is
 * null; it carries the "new" dot while the category has new materials), then one thumbnail per
 * cursor row, with the download progress over it while one runs.
 */
public class MaterialCursorAdapter extends CursorAdapter implements DownloadCallback {

    private final LayoutInflater inflater;
    private final String category;
    /**
     * Keyed by list position, which is cursor row plus one. It must be emptied whenever the rows
     * can change, or positions would show stale materials.
     */
    private final SparseArray<MaterialMetaData> items = new SparseArray<MaterialMetaData>();
    /**
     * Bound to the main looper, so the list refresh and the toast run on the UI thread whichever
     * thread the download reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MaterialCursorAdapter(Context context, Cursor cursor, String category) {
        super(context, cursor, 0);
        this.inflater = LayoutInflater.from(context);
        this.category = category;
    }

    @Override
    public int getCount() {
        // A cursor with 5 rows gives 6 positions. An empty cursor gives 0, so the "more" button is
        // not shown on its own.
        return super.getCount() > 0 ? super.getCount() + 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * The material at the position (read once, then kept until clearCache or a new cursor), or
     * null for the "more" button.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        MaterialMetaData material = items.get(position);
        if (material == null) {
            // Position 3 reads cursor row 2. super.getItem moves the cursor to that row and
            // returns it, or returns null when there is no cursor.
            Cursor cursor = (Cursor) super.getItem(position - 1);
            if (cursor == null) {
                return null;
            }
            material = new MaterialMetaData().loadFromCursor(cursor);
            items.put(position, material);
        }
        return material;
    }

    @Override
    public long getItemId(int position) {
        // The "more" button has no row, so it gets -1.
        return position == 0 ? -1 : super.getItemId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All binding is done here rather than in bindView. Both view types inflate the same
        // layout, so a recycled view of either type fits either position.
        View view = convertView != null ? convertView : newView(mContext, mCursor, parent);
        RoundProgressImageView thumb = (RoundProgressImageView) view.findViewById(R.id.thumb);
        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
        MaterialMetaData material = (MaterialMetaData) getItem(position);
        if (material == null) {
            thumb.setProgress(0);
            thumb.setImageResource(R.drawable.btn_more_material);
            // The database is read each time the button is bound, so the dot follows changes after
            // any refresh.
            boolean hasNew = MaterialDbHelper.hasNewMaterial(mContext, category);
            indicator.setImageResource(hasNew ? R.drawable.ic_new_dot_red : 0);
        } else {
            ImageCacheManager.getInstance().getMaterialCache().loadImage(material.thumbUrl, thumb);
            // A material with no entry in the map is not downloading, so its progress shows as 0.
            Integer progress = CacheFileUtil.downloadProgress.get(material.materialId);
            thumb.setProgress(progress == null ? 0 : progress.intValue());
            indicator.setImageResource(0);
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.material_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public void changeCursor(Cursor cursor) {
        items.clear();
        super.changeCursor(cursor);
    }

    public void clearCache() {
        items.clear();
    }

    /**
     * How many copies of the material the device holds: built in, or downloaded.
     */
    public int getLocalCount(String materialId) {
        Cursor cursor = mContext.getContentResolver().query(MaterialMetaData.materialUri, new String[] {"id"},
                "id = ? AND (type = 1 OR status = 1)", new String[] {materialId}, null);
        try {
            // The count of matching rows, or 0 when the query returns no cursor. The finally block
            // closes the cursor even if counting throws.
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            MaterialDbHelper.closeCursor(cursor);
        }
    }

    private void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDownloadProgress(String itemId, int progress) {
        // Written to the shared map rather than to this adapter, so any view of the same material
        // picks the value up on its next bind.
        CacheFileUtil.downloadProgress.put(itemId, progress);
        refresh();
    }

    @Override
    public void onDownloadSuccess(String itemId, String filePath) {
        // Removing the entry clears the progress ring. Status 1 records the material as
        // downloaded.
        CacheFileUtil.downloadProgress.remove(itemId);
        CacheFileUtil.statusMap.put(itemId, 1);
        refresh();
    }

    @Override
    public void onDownloadFailed(String itemId, Exception e) {
        // A null id has no entry to clear, but the list is still refreshed and the toast is still
        // shown.
        if (itemId != null) {
            CacheFileUtil.downloadProgress.remove(itemId);
        }
        refresh();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ExToast.makeText(mContext, R.string.material_download_failed, 0).show();
            }
        });
    }
}
