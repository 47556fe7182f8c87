/*
 * Builds one festival category as a RelativeLayout: it shows the category icon and background,
 * then adds one FestivalItemView per item, placed absolutely through margins. Each child is
 * registered in itemViews under its item id. Download callbacks record progress in the static
 * CacheFileUtil.downloadProgress map and post ProgressUpdater, StatusUpdater or
 * DownloadErrorNotifier runnables to a main-looper handler. Those runnables look up the child by
 * id and switch its progress bar or downloaded icon. Of the three constructors, only the one
 * taking a FestivalCategory sets it before initViews runs, so the two attribute-set constructors
 * add no items.
 */
package com.tencent.ttpic.module.material.festival.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.opdata.DownloadCallback;
import com.tencent.ttpic.module.material.ActionBarHost;
import com.tencent.ttpic.module.material.festival.FestivalConfig;
import com.tencent.ttpic.module.material.festival.FestivalListener;
import com.tencent.ttpic.module.material.festival.FestivalResourceManager;
import com.tencent.ttpic.module.material.festival.model.FestivalCategory;
import com.tencent.ttpic.module.material.festival.model.FestivalImage;
import com.tencent.ttpic.module.material.festival.model.FestivalItem;
import com.tencent.ttpic.module.material.festival.model.FestivalPage;
import com.tencent.ttpic.util.cache.CacheFileUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 节日分类的view
 */
public class FestivalCategoryView extends RelativeLayout implements DownloadCallback {
    private static final String TAG = FestivalCategoryView.class
            .getSimpleName();
    public ActionBarHost materialManager;
    public FestivalListener festivalManager;
    public DownloadCallback callback;
    FestivalCategory category;
    /**
     * Maps item id to a SoftReference of its FestivalItemView; it is filled in initViews and read
     * by the runnables posted to the handler.
     */
    ConcurrentHashMap itemViews = new ConcurrentHashMap();
    Bitmap thumbBitmap;
    private ImageView backgroundView;
    private ImageView dividerView;
    private Handler handler;


    public FestivalCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.festival_category,
                this, true);
        initViews(context);
    }

    public FestivalCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.festival_category,
                this, true);
        initViews(context);
    }


    public FestivalCategoryView(Context context, FestivalCategory category,
                                FestivalListener festivalManager, ActionBarHost materialManager) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.festival_category,
                this, true);
        this.category = category;
        this.festivalManager = festivalManager;
        this.materialManager = materialManager;
        initViews(context);
        // Points callback at this view itself, so code that reads callback gets the download
        // handlers below.
        this.callback = this;
    }

    private void initViews(Context context) {
        // Bound to the main looper, so every posted runnable changes views on the UI thread,
        // whatever thread calls the download callbacks.
        this.handler = new Handler(Looper.getMainLooper());
        if (category != null) {

            System.currentTimeMillis();
            this.dividerView = (ImageView) this
                    .findViewById(R.id.cat_divider);
            FestivalImage image = category.icon;
            // The category icon is drawn into the cat_divider view, and the background image into
            // cat_background below.
            FestivalResourceManager.getInstance().setBannerImage(image, dividerView);

            this.backgroundView = (ImageView) this
                    .findViewById(R.id.cat_background);
            image = category.background;
            FestivalResourceManager.getInstance().setBannerImage(image, backgroundView);


            String thumbPath = category.iconUrl;
            if (!TextUtils.isEmpty(thumbPath)) {
                // Decoded once, with the arguments 64 and 64, and shared by every item view in the
                // loop.
                thumbBitmap = FestivalResourceManager.getInstance().loadBitmapFromDir(thumbPath, FestivalConfig.rootDir, 64, 64);
            }
            // category.items must be non-null and hold only FestivalItem objects, or the size call
            // or the cast fails.
            for (int i = 0; i < category.items.size(); i++) {
                FestivalItem item = (FestivalItem) category.items
                        .get(i);

                FestivalItemView view = new FestivalItemView(context, item);
                // The item's own width and height size the child, and its left and top become
                // margins, so each tile sits at fixed coordinates in the layout.
                LayoutParams lp = new LayoutParams(item.width, item.height);
                lp.leftMargin = item.left;
                lp.topMargin = item.top;
                this.addView(view, lp);
                //设置缩略图
                if (thumbBitmap != null) {
                    view.downloadedIcon.setImageBitmap(thumbBitmap);
                    // The icon is scaled by the page's scale and truncated to int, which requires
                    // category.page to be a FestivalPage; for example, a 64x48 bitmap at scale
                    // 0.75 gives 48x36, and 45 * 0.75 = 33.75 becomes 33.
                    float scale = ((FestivalPage) category.page).scale;
                    int width = (int) (thumbBitmap.getWidth() * scale);
                    int height = (int) (thumbBitmap.getHeight() * scale);

                    LayoutParams imageViewLP = (LayoutParams) view.downloadedIcon
                            .getLayoutParams();
                    imageViewLP.width = width;
                    imageViewLP.height = height;
                    view.downloadedIcon.setLayoutParams(imageViewLP);

                    //设置默认下载进度条居中
                    LayoutParams progressLP = (LayoutParams) view.progressBar
                            .getLayoutParams();
                    // When a thumbnail exists, the progress bar is centered over it; otherwise it
                    // is pinned to the bottom.
                    progressLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.progressBar.setLayoutParams(progressLP);
                } else {
                    //设置默认下载进度条居下
                    LayoutParams progressLP = (LayoutParams) view.progressBar
                            .getLayoutParams();
                    progressLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    view.progressBar.setLayoutParams(progressLP);
                }
                // When two items share an id, the later view replaces the earlier one here, so
                // only the last one receives progress updates.
                this.itemViews.put(item.id, new SoftReference(view));
                view.setOnClickListener(new ItemClickListener(this, item));
            }
            this.invalidate();
        }
    }

    /**
     * Returns the stored progress for the id, or -1 when nothing is recorded, which is the same
     * value a failed download stores.
     */
    protected int getProgress(String itemId) {
        Integer progress = CacheFileUtil.downloadProgress.get(itemId);
        if (progress == null)
            return -1;
        else
            return progress.intValue();
    }

    @Override
    public void onDownloadSuccess(String itemId, String filePath) {

    }

    @Override
    public void onDownloadFailed(String itemId, Exception e) {
        // Storing -1 makes setItemProgress hide both the bar and the icon; the error notifier is
        // posted after that.
        updateMaterialProgress(itemId, -1);
        this.handler.post(new DownloadErrorNotifier(this));
    }

    @Override
    public void onDownloadProgress(String itemId, int progress) {
        updateMaterialProgress(itemId, progress);
    }

    public void updateMaterialProgress(String itemId, int progress) {
        // The static map is written before posting, so getProgress sees the new value even before
        // the UI update runs.
        CacheFileUtil.downloadProgress.put(itemId, Integer.valueOf(progress));
        handler.post(new ProgressUpdater(this, itemId, progress));
    }

    /**
     * There are three ranges: below 0 hides both views, 0 to 99 shows the bar at that value (for
     * example, 42 shows the bar at 42 with the icon hidden), and 100 or more shows only the
     * downloaded icon.
     */
    void setItemProgress(FestivalItemView itemView, int progress) {
        if (progress < 0) {
            itemView.progressBar.setVisibility(View.GONE);
            itemView.downloadedIcon.setVisibility(View.GONE);
        } else if (progress >= 0 && progress < 100) {
            itemView.progressBar.setVisibility(View.VISIBLE);
            itemView.progressBar.setProgress(progress);
            itemView.downloadedIcon.setVisibility(View.GONE);
        } else if (progress >= 100) {
            itemView.progressBar.setVisibility(View.GONE);
            itemView.downloadedIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setStatus(String path, int status) {
        // path is used as the key into itemViews, so it must be an item id; StatusUpdater turns
        // status 0 into -1 and status 1 into 100.
        this.handler.post(new StatusUpdater(this, path, status));
    }
}
