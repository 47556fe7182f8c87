package com.tencent.ttpic.module.material;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.RoundProgressImageView;
import com.tencent.ttpic.common.view.StaggeredGridView;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.opdata.DownloadCallback;
import com.tencent.ttpic.util.cache.CacheFileUtil;

/**
 * The materials of one module in the library grid, each as wide as a column and as high as its
 * own size gives. A material being downloaded shows its progress over its thumbnail; one not yet
 * downloaded shows the download mark, and in edit mode each shows the delete mark. Download
 * callbacks may come on any thread: progress is kept in CacheFileUtil.downloadProgress and the
 * grid is rebuilt on the main thread.
 */
public class MaterialGridAdapter extends CursorAdapter implements DownloadCallback {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final boolean isEdit;
    private final int itemWidth;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showHeader = true;
    private int headerHeight;
    private boolean paused;

    public MaterialGridAdapter(Context context, Activity activity, Cursor cursor, String module, boolean isEdit,
            int columnCount) {
        super(context, cursor, 0);
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
        this.itemWidth = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, columnCount);
    }

    /**
     * The material at the position, or null when the cursor has no such row.
     */
    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : new MaterialMetaData().loadFromCursor(cursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid's spacer header keeps its height only while this page shows its header.
        if (parent instanceof StaggeredGridView && ((StaggeredGridView) parent).getHeaderView() != null) {
            ((StaggeredGridView) parent).getHeaderView().setMinimumHeight(showHeader ? headerHeight : 0);
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.material_grid_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MaterialMetaData material = new MaterialMetaData().loadFromCursor(cursor);
        RoundProgressImageView thumb = (RoundProgressImageView) view.findViewById(R.id.thumb);
        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);

        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth * material.height / Math.max(1, material.width);
        thumb.setLayoutParams(params);
        ImageCacheManager.getInstance().getMaterialCache().loadImage(material.thumbUrl, thumb);

        int progress = getDownloadProgress(material.materialId);
        boolean usable = material.status == 1 || material.status == 2;
        thumb.setProgress(usable ? 0 : progress);
        if (isEdit) {
            indicator.setImageResource(R.drawable.btn_dialog_del_normal);
        } else if (!usable && progress <= 0) {
            indicator.setImageResource(R.drawable.stat_sys_download);
        } else if (material.flag == 1) {
            indicator.setImageResource(R.drawable.ic_new_dot_red);
        } else {
            indicator.setImageResource(0);
        }
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    /**
     * The download progress of a material in percent; 0 when none is running.
     */
    public int getDownloadProgress(String materialId) {
        Integer progress = materialId == null ? null : CacheFileUtil.downloadProgress.get(materialId);
        return progress == null ? 0 : progress.intValue();
    }

    /**
     * Stops rebuilding the grid on each download step until the next notifyDataSetChanged.
     */
    public void pause() {
        paused = true;
    }

    @Override
    public void notifyDataSetChanged() {
        paused = false;
        super.notifyDataSetChanged();
    }

    /**
     * Lets go of the cursor (the loader closes it) and drops the updates not yet shown.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        swapCursor(null);
    }

    private void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setStatus(String itemId, int status) {
        CacheFileUtil.statusMap.put(itemId, status);
        refresh();
    }

    @Override
    public void onDownloadProgress(String itemId, int progress) {
        CacheFileUtil.downloadProgress.put(itemId, progress);
        refresh();
    }

    @Override
    public void onDownloadSuccess(String itemId, String filePath) {
        CacheFileUtil.downloadProgress.remove(itemId);
        CacheFileUtil.statusMap.put(itemId, 1);
        refresh();
    }

    @Override
    public void onDownloadFailed(String itemId, Exception e) {
        if (itemId != null) {
            CacheFileUtil.downloadProgress.remove(itemId);
        }
        refresh();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ExToast.makeText(activity, R.string.material_download_failed, 0).show();
            }
        });
    }
}
