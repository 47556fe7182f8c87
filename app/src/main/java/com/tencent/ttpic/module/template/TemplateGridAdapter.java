/*
 * Cursor-backed adapter for one template grid. The module number passed as mode picks the cell
 * type: modes 3 and 5 use the collage cell with CollageViewHolder, and mode 4 uses the batch cell
 * with BatchViewHolder. getView moves the cursor to the row and reuses or inflates a view, then
 * bindView fills it. bindView reads the row into MaterialMetaData, loads the thumbnail through
 * ImageCacheManager and, in collage modes, sets the lock icon and sizes the thumbnail to the
 * column width computed in computeLayout while keeping the item's aspect ratio.
 */
package com.tencent.ttpic.module.template;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.FlagUtils;
import com.tencent.ttpic.util.PrefsUtil;

public class TemplateGridAdapter extends CursorAdapter {
    private static final String TAG = TemplateGridAdapter.class.getSimpleName();

    private Context context = null;
    private LayoutInflater inflater;
    /**
     * Module number: 3 and 5 select collage cells, 4 selects batch cells.
     */
    private final int mode;
    /**
     * When true, batch thumbnails get height thumbHeight in newView.
     */
    private final boolean showLargeThumb;
    private final int columns;
    private final int screenWidth;
    private final int thumbHeight;
    /**
     * Width of one column in pixels, set by computeLayout and applied to collage thumbnails.
     */
    private int itemWidth;
    /**
     * Sum of all gaps between columns, not the width of a single gap.
     */
    private int spacing;
    private int totalWidth;

    public TemplateGridAdapter(Context mContext, Cursor mCursor, boolean shouldRequery, int mode, boolean showLargeThumb, int columns) {
        super(mContext, mCursor, shouldRequery);
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);

        this.mode = mode;
        this.showLargeThumb = showLargeThumb;
        this.columns = columns;
        this.screenWidth = AppUtils.getActionBarHeight(this.context);
        // Pixel height from batch_tpl_6_thumb_height, applied only when showLargeThumb is true.
        this.thumbHeight = this.context.getResources().getDimensionPixelSize(R.dimen.batch_tpl_6_thumb_height);
        // Must run after columns is assigned, because computeLayout divides by it.
        computeLayout();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * 获取项目控制视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding needs a valid cursor positioned on the requested row, because bindView reads the
        // position back from the cursor.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View v;
        // A recycled view is always reused; getViewTypeCount returns 1, and every view this
        // adapter makes uses the layout for its fixed mode.
        if (convertView == null) {
            v = newView(context, mCursor, parent);
        } else {
            v = convertView;
        }
        bindView(v, context, mCursor);
        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View contentView = null;

        switch (mode) {
            case 3:
                 // Inflated without a parent, so the root's layout attributes from the XML are not
                 // applied; the grid supplies the layout params.
                 contentView = inflater.inflate(R.layout.template_collage_grid_item, null);
                CollageViewHolder collageViewHolder = new CollageViewHolder();
                collageViewHolder.thumb = (ImageView) contentView.findViewById(R.id.thumb);
                collageViewHolder.name = (TextView) contentView.findViewById(R.id.name);
                collageViewHolder.lockBtn = (ImageView) contentView.findViewById(R.id.lock_btn);
                contentView.setTag(collageViewHolder);
                break;
            case 5:
                contentView = inflater.inflate(R.layout.template_collage_grid_item, null);
                CollageViewHolder bucklehViewHolder = new CollageViewHolder();
                bucklehViewHolder.thumb = (ImageView) contentView.findViewById(R.id.thumb);
                bucklehViewHolder.name = (TextView) contentView.findViewById(R.id.name);
                bucklehViewHolder.lockBtn = (ImageView) contentView.findViewById(R.id.lock_btn);
                contentView.setTag(bucklehViewHolder);
                break;
            case 4:
                contentView = inflater.inflate(R.layout.template_batch_grid_item, null);
                BatchViewHolder batchViewHolder = new BatchViewHolder();
                batchViewHolder.avatar = (ImageView) contentView.findViewById(R.id.user);
                batchViewHolder.title = (TextView) contentView.findViewById(R.id.text1);
                batchViewHolder.subtitle = (TextView) contentView.findViewById(R.id.text2);
                batchViewHolder.thumb = (ImageView) contentView.findViewById(R.id.image);
                // Changes only the height of the batch thumbnail, by editing its existing layout
                // params in place before the view is attached.
                if (showLargeThumb) {
                    final ViewGroup.LayoutParams lp = batchViewHolder.thumb.getLayoutParams();
                    lp.height = thumbHeight;
                }
                contentView.setTag(batchViewHolder);
                break;
        }
        return contentView;
    }

    /**
     * 绑定视图内容
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getItem(position) moves the same cursor to position and returns it, so the metadata
        // comes from the row being bound.
        final int position = cursor.getPosition();
        MaterialMetaData data = new MaterialMetaData();
        data.loadFromCursor((Cursor) getItem(position));

        switch (mode) {
            case 3:
            case 5:
                CollageViewHolder collageViewHolder = (CollageViewHolder) view.getTag();
                // The lock icon's visibility is set only for collage rows; for other rows it is
                // left as it was.
                if ("collage".equals(data.categoryId)) {
                    // When the unlock preference is on, the mask is rewritten with
                    // FlagUtils.maskFlags, and the lock test below runs on the rewritten mask.
                    if (PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false)
                            && FlagUtils.hasFlag(data.mask, 1)) {
                        data.mask = FlagUtils.maskFlags(data.mask, 65534);
                    }
                    // The icon shows when status is not 1 and the mask has flag 1, the same
                    // condition under which ItemClickListener opens UnlockDialog.
                    if (data.status != 1 && FlagUtils.hasFlag(data.mask, 1)) {
                        collageViewHolder.lockBtn.setVisibility(View.VISIBLE);
                    } else {
                        collageViewHolder.lockBtn.setVisibility(View.GONE);
                    }
                }
                collageViewHolder.name.setText(data.materialName);
                ImageCacheManager.getInstance().getMaterialCache().loadImage(data.thumbUrl, collageViewHolder.thumb);
                ViewGroup.LayoutParams layoutParams = collageViewHolder.thumb.getLayoutParams();
                layoutParams.width = itemWidth;
                // Keeps the item's aspect ratio: with itemWidth 515 and a 600 x 800 item, the
                // height is 515 * 800 / 600 = 686 px.
                layoutParams.height = (int) (itemWidth * data.height * 1.0f / data.width);
                collageViewHolder.thumb.setLayoutParams(layoutParams);
                // The lock overlay gets the same params object as the thumbnail, so it covers
                // exactly the thumbnail's area.
                collageViewHolder.lockBtn.setLayoutParams(layoutParams);
                break;
            case 4:
                // Batch cells get only the subtitle and thumbnail here; avatar and title are not
                // set in bindView.
                BatchViewHolder batchViewHolder = (BatchViewHolder) view.getTag();
                batchViewHolder.subtitle.setText(data.description);
                ImageCacheManager.getInstance().getMaterialCache().loadImage(data.thumbUrl, batchViewHolder.thumb);
                break;
        }
    }

    /**
     * 根据布局参数计算控件
     */
    private void computeLayout() {
        Resources resources = context.getResources();
        // Horizontal padding applies on both sides, so it is doubled.
        float padding = resources.getDimension(R.dimen.template_h_padding) * 2;
        float _spacing = resources.getDimension(R.dimen.template_h_space);

        // Uses the display width; this local shadows the screenWidth field.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Example: 2 columns, a 10 px space and 20 px padding on a 1080 px screen give spacing 10
        // and itemWidth (1080 - 10 - 40) / 2 = 515.
        spacing = (int) (_spacing * (columns - 1));
        itemWidth = (int) ((screenWidth - spacing - padding) / columns);
        totalWidth = itemWidth * (columns + 1) + spacing * columns;
    }
}
