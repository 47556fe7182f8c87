/*
 * Presents rows of a material cursor as a horizontal strip of thumbnails for one of three
 * categories, with fixed entries placed ahead of the cursor rows. buckle_3d and buckle_scene start
 * with a "more" entry and a filter entry, and buckle_art starts with a filter entry alone.
 * getCount, getItemViewType, getItem and getView share one offset rule that turns a list position
 * into a cursor row, so a change to the leading entries has to be made in all four. getView builds
 * items through createItemView and binds them by view type with bindMoreItem, bindView or
 * bindFilterItem, each reading the LazySnapViewHolder stored as the view's tag.
 */
package com.tencent.ttpic.module.lazysnap;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;

public class LazySnapAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Chooses both the number of leading entries and the offset into the cursor; any value other
     * than the three buckle keys makes getCount return 0, so nothing is shown.
     */
    protected String categoryKey;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    protected String sourceKey;

    /**
     * Pixel sizes read once from dimension resources in the constructor and applied to each view
     * built by createItemView.
     */
    private int itemSize;
    private int marginTop;
    private int itemMarginH;
    private int itemMarginV;

    public LazySnapAdapter(Context context, Cursor c, String categoryKey, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
        inflater = LayoutInflater.from(context);

        itemSize = context.getResources().getDimensionPixelSize(R.dimen.tpl_lazy_item_size);
        marginTop = context.getResources().getDimensionPixelSize(R.dimen.tpl_lazy_margin_top);
        itemMarginH = context.getResources().getDimensionPixelSize(R.dimen.tpl_lazy_item_margin_h);
        itemMarginV = context.getResources().getDimensionPixelSize(R.dimen.tpl_lazy_item_margin_v);

        setCategoryKey(categoryKey);
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * Adds the leading entries to the cursor size, but only when the cursor has rows, so an empty,
     * null or invalid cursor shows nothing at all, not even the more or filter entry; for example
     * 5 rows give 7 items for buckle_3d and buckle_scene and 6 for buckle_art.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (cursorCount() != 0) {
            if ("buckle_3d".equals(categoryKey)) {
                count = cursorCount() + 2;
            } else if ("buckle_art".equals(categoryKey)) {
                count = cursorCount() + 1;
            } else if ("buckle_scene".equals(categoryKey)) {
                count = cursorCount() + 2;
            }
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    // 0: "more" entry, 1: material from the cursor, 2: filter entry
    @Override
    public int getItemViewType(int position) {
        // For buckle_3d and buckle_scene, position 0 is the more entry, 1 the filter entry and 2
        // onward cursor rows; buckle_art has the filter entry at 0 and cursor rows from 1. Any
        // other key maps every position to a cursor row, though getCount is then 0.
        int viewType = 0;
        if ("buckle_3d".equals(categoryKey)) {
            switch (position) {
                case 0:
                    viewType = 0;
                    break;
                case 1:
                    viewType = 2;
                    break;
                default:
                    viewType = 1;
                    break;
            }
        } else if ("buckle_art".equals(categoryKey)) {
            switch (position) {
                case 0:
                    viewType = 2;
                    break;
                default:
                    viewType = 1;
                    break;
            }
        } else if ("buckle_scene".equals(categoryKey)) {
            switch (position) {
                case 0:
                    viewType = 0;
                    break;
                case 1:
                    viewType = 2;
                    break;
                default:
                    viewType = 1;
                    break;
            }
        } else {
            viewType = 1;
        }
        return viewType;
    }

    /**
     * Returns the adapter's one cursor moved to the matching row, the same object each time, so
     * the caller must read it before anything else moves it; the more and filter entries, and an
     * invalid cursor, give null. Example: buckle_art position 3 moves the cursor to row 2.
     */
    @Override
    public Object getItem(int position) {
        Cursor item = null;
        switch (getItemViewType(position)) {
            case 0:
                item = null;
                break;
            case 1:
                if ("buckle_3d".equals(categoryKey)) {
                    item = cursorAt(position - 2);
                } else if ("buckle_art".equals(categoryKey)) {
                    item = cursorAt(position - 1);
                } else if ("buckle_scene".equals(categoryKey)) {
                    item = cursorAt(position - 2);
                }

                break;
            case 2:
                item = null;
                break;
        }
        return item;
    }

    /**
     * Replaces CursorAdapter's own getView so that the leading entries, which have no cursor row,
     * can still be drawn; views are created through createItemView rather than newView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException(
                    "this should only be called when the cursor is valid");
        }

        // Cursor rows are reached only for view type 1, and the row must exist or the call throws
        // instead of binding whatever row the cursor was on. Example: buckle_scene position 4
        // reads row 2.
        if (getItemViewType(position) == 1) {
            int cursorPosition = position;
            if ("buckle_3d".equals(categoryKey)) {
                cursorPosition = position - 2;
            } else if ("buckle_art".equals(categoryKey)) {
                cursorPosition = position - 1;
            } else if ("buckle_scene".equals(categoryKey)) {
                cursorPosition = position - 2;
            }
            if (!mCursor.moveToPosition(cursorPosition)) {
                throw new IllegalStateException("couldn't move cursor to position "
                        + cursorPosition);
            }
        }

        // Only a new view gets a holder and its sizes; a reused view already carries its holder in
        // the tag.
        if (convertView == null) {
            convertView = createItemView(context, mCursor, parent, position);
        }

        switch (getItemViewType(position)) {
            case 0:
                bindMoreItem(convertView, context);
                break;
            case 1:
                bindView(convertView, context, mCursor);
                break;
            case 2:
                bindFilterItem(convertView, context);
                break;
        }

        return convertView;
    }

    /**
     * Moves the shared cursor and hands it back without checking whether the move succeeded;
     * returns null while the data is invalid or the cursor is absent.
     */
    private Cursor cursorAt(int position) {
        Cursor item = null;
        if (mDataValid && mCursor != null) {
            mCursor.moveToPosition(position);
            item = mCursor;
        }
        return item;
    }

    /**
     * Treats an invalid or absent cursor as empty, which getCount relies on to hide the whole
     * strip.
     */
    private int cursorCount() {
        int count = 0;
        if (mDataValid && mCursor != null) count = mCursor.getCount();
        return count;
    }

    /**
     * Inflates the item layout without a parent, attaches a new holder as the tag, and sizes the
     * container as an itemSize square with the name as wide as it. The container's params are cast
     * to RelativeLayout.LayoutParams, so in the layout the container must sit inside a
     * RelativeLayout.
     */
    public View createItemView(Context context, Cursor cursor, ViewGroup parent, int position) {
        View itemView = inflater.inflate(R.layout.template_list_item, null);
        LazySnapViewHolder holder = new LazySnapViewHolder();
        holder.containerView = itemView.findViewById(R.id.container);
        holder.thumbView = (ImageView) itemView.findViewById(R.id.thumb);
        holder.nameView = (TextView) itemView.findViewById(R.id.name);
        holder.indicatorView = (ImageView) itemView.findViewById(R.id.indicator);
        final RelativeLayout.LayoutParams containerParams =
                (RelativeLayout.LayoutParams) holder.containerView.getLayoutParams();

        // Edge items get a doubled outer margin: with itemMarginH of 8 px, position 0 gets 16 left
        // and 8 right, the last position 8 left and 16 right, and all others 8 on both sides.
        if (position == 0) {
            containerParams.leftMargin = itemMarginH * 2;
            containerParams.rightMargin = itemMarginH;
        } else if (position == getCount() - 1) {
            containerParams.leftMargin = itemMarginH;
            containerParams.rightMargin = itemMarginH * 2;
        } else {
            containerParams.leftMargin = itemMarginH;
            containerParams.rightMargin = itemMarginH;
        }
        containerParams.topMargin = marginTop;

        itemView.setTag(holder);

        containerParams
                .width = containerParams.height = itemSize;
        containerParams.topMargin = marginTop;
        ((RelativeLayout.LayoutParams) holder.nameView.getLayoutParams()).width = itemSize;
        return itemView;
    }

    /**
     * Not reached from this class's getView, which builds views with createItemView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    /**
     * Builds a MaterialMetaData from the row the cursor is already on, so getView must move the
     * cursor first; the indicator is cleared each time so a reused view keeps no badge.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LazySnapViewHolder holder = (LazySnapViewHolder) view.getTag();
        MaterialMetaData metaData = new MaterialMetaData();
        metaData.loadFromCursor(cursor);

        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(metaData.materialName);
        holder.thumbView.setBackgroundResource(R.drawable.template_thumb_bg);
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageCacheManager.getInstance().getMaterialCache().loadImage(metaData.thumbUrl, holder.thumbView);
        holder.indicatorView.setImageResource(0);
        holder.indicatorView.setVisibility(View.GONE);
    }

    /**
     * Shows a red new dot only while MaterialDbHelper reports new material for the current
     * category; the else branch clears it because the view may be reused.
     */
    protected void bindMoreItem(View view, Context context) {
        LazySnapViewHolder holder = (LazySnapViewHolder) view.getTag();
        holder.thumbView.setBackgroundResource(R.drawable.btn_more_material);
        if (MaterialDbHelper.hasNewMaterial(context, categoryKey)) {
            holder.indicatorView.setImageResource(R.drawable.ic_new_dot_red);
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setImageResource(0);
            holder.indicatorView.setVisibility(View.GONE);
        }
        holder.nameView.setText(R.string.more);
        holder.nameView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the bundled placeholder drawable through the material image cache by its resource id,
     * and sets the thumbnail non-clickable.
     */
    private void bindFilterItem(View view, Context context) {
        LazySnapViewHolder holder = (LazySnapViewHolder) view.getTag();
        ImageCacheManager.getInstance().getMaterialCache()
                .loadImage(Integer.valueOf(R.drawable.ic_none_thumb), holder.thumbView);
        holder.nameView.setText(R.string.lazysnap_filter_miclens);
        holder.thumbView.setBackgroundResource(R.drawable.template_thumb_bg);
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.thumbView.setClickable(false);
        holder.indicatorView.setImageResource(0);
        holder.indicatorView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.VISIBLE);
    }
}
