/*
 * Shows one festival item tile. The layout is inflated first, and when an item was given, bindItem
 * positions the progress container by the item's paddings, sets the initial download state, and
 * loads the layer images and the thumbnail. FestivalCategoryView drives the public progressBar and
 * downloadedIcon fields afterwards. The attribute-set constructors leave item null, so bindItem
 * returns at once and those public fields stay null.
 */
package com.tencent.ttpic.module.material.festival.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.module.material.festival.FestivalConfig;
import com.tencent.ttpic.module.material.festival.FestivalResourceManager;
import com.tencent.ttpic.module.material.festival.model.FestivalCategory;
import com.tencent.ttpic.module.material.festival.model.FestivalImage;
import com.tencent.ttpic.module.material.festival.model.FestivalItem;

public class FestivalItemView extends FrameLayout {
    public RelativeLayout progressContainer;
    public ProgressBar progressBar;
    public ImageView downloadedIcon;
    private FestivalItem item;
    private ImageView thumbBgView;
    private ImageView foregroundView;

    public FestivalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.festival_item, this, true);
        bindItem();
    }

    public FestivalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.festival_item, this, true);
        bindItem();
    }


    public FestivalItemView(Context context, FestivalItem item) {
        super(context);
        LayoutInflater.from(context)
                .inflate(R.layout.festival_item, this, true);
        this.item = item;
        bindItem();
    }

    private void bindItem() {
        // Without an item, no child views are looked up and no images are loaded.
        if (item == null) {
            return;
        }
        progressContainer = (RelativeLayout) findViewById(R.id.progress_container);
        FrameLayout.LayoutParams progresLayoutParams = (FrameLayout.LayoutParams) progressContainer
                .getLayoutParams();
        // Anchored top-left with margins equal to the item's paddings, so the progress area covers
        // the same inset as the thumbnail padding applied later.
        progresLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        progresLayoutParams.leftMargin = item.paddingLeft;
        progresLayoutParams.rightMargin = item.paddingRight;
        progresLayoutParams.topMargin = item.paddingTop;
        progresLayoutParams.bottomMargin = item.paddingBottom;
        progressContainer.setLayoutParams(progresLayoutParams);

        progressBar = (ProgressBar) findViewById(R.id.item_progress);
        downloadedIcon = (ImageView) findViewById(R.id.downloaded);

        MaterialMetaData metaData = null;
        // item.parent must be a FestivalCategory; a category whose id is "filter", in any letter
        // case, is always shown as downloaded, and no metadata is looked up.
        if ("filter".equalsIgnoreCase(((FestivalCategory) item.parent).id)) {
            progressBar.setVisibility(View.GONE);
            downloadedIcon.setVisibility(View.VISIBLE);
        } else {
            metaData = FestivalResourceManager.getInstance().loadMaterialMetaData(getContext(), item.id);
            //如果有metatable 标志已经下载了
            if (metaData != null) {
                // Status 1 or type 1 counts as downloaded; any other metadata hides both views,
                // and null metadata leaves the visibilities as inflated.
                if (metaData.status == 1 || metaData.type == 1) {
                    progressBar.setVisibility(View.GONE);
                    downloadedIcon.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    downloadedIcon.setVisibility(View.GONE);
                }
            }
        }

        thumbBgView = (ImageView) findViewById(R.id.item_thumb_bg);
        FestivalImage foregroundImage = item.foregroundImage;
        if (foregroundImage != null) {
            // The item's foreground image goes into the item_thumb_bg view, which loadThumbnail
            // then also targets; the background image goes into item_fg below.
            FestivalResourceManager.getInstance().setDangleImage(foregroundImage, thumbBgView, item.width, item.height);
        }

        // metaData is still null here for the filter category, so only the item's own thumbnail
        // can be used for it.
        loadThumbnail(item.width, item.height, metaData);
        thumbBgView.setPadding(item.paddingLeft, item.paddingTop, item.paddingRight,
                item.paddingBottom);
        foregroundView = (ImageView) findViewById(R.id.item_fg);
        FestivalImage backgroundImage = item.backgroundImage;
        if (backgroundImage != null) {
            FestivalResourceManager.getInstance().setDangleImage(backgroundImage, foregroundView, item.width, item.height);
        }
    }

    /**
     * A non-empty item.thumbnail is resolved under FestivalConfig.rootDir; otherwise the metadata
     * thumbUrl is used, or an empty string. A path beginning with "http" (which also matches
     * https) goes through the network image cache. Any other non-empty path is loaded locally at w
     * by h, and an empty path loads nothing.
     */
    private void loadThumbnail(int w, int h, MaterialMetaData materialMetaData) {
        String path = "";
        if (TextUtils.isEmpty(this.item.thumbnail)) {
            path = materialMetaData != null ? materialMetaData.thumbUrl : "";
        } else {
            path = FestivalResourceManager.getInstance().buildFilePath(this.item.thumbnail, FestivalConfig.rootDir);
        }

        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                ImageCacheManager.getInstance().getFestivalCache().loadImage(path, thumbBgView);
            } else {
                FestivalResourceManager.getInstance().loadImageAsync(path, thumbBgView, w, h);
            }
        }
    }

}
