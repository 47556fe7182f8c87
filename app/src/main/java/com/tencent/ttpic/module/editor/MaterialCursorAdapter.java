/*
 * Adapts a cursor of material records to a list whose first cell is a fixed "more" button and
 * whose later cells show each record's thumbnail. Every position after 0 is shifted down by one to
 * reach its cursor row. Both cell kinds share one inflated layout and ViewHolder and differ only
 * in how they are bound. The "more" cell shows a red dot when the material database reports new
 * items for this adapter's category.
 */
package com.tencent.ttpic.module.editor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.view.ViewHolder;

public class MaterialCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    /**
     * Defaults to an empty string rather than null.
     */
    private String keyword = "";
    /**
     * Category passed to the new-material check for the "more" cell.
     */
    private String category;

    /**
     * cursor has MetaData
     */
    public MaterialCursorAdapter(Context context, Cursor cursor, String category) {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
        this.category = category;
    }

    @Override
    public int getCount() {
        // An empty cursor gives no cells at all, not even the "more" button. Otherwise there is
        // one extra cell; for example, 5 rows give 6 cells.
        return super.getCount() > 0 ? super.getCount() + 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the "more" button (type 0) and every other position is a record (type 1),
        // so recycled views are offered back only to cells of the same kind.
        return position == 0 ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // The "more" cell has no data item, so position 0 returns null. Position 3 reads cursor
        // row 2.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class's cursor-validity check is repeated here because this override replaces
        // its getView in order to insert the placeholder.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View view;
        switch (getItemViewType(position)) {
            case 0:// placeHolder
                if (convertView == null) {
                    convertView = newView(mContext, mCursor, parent);
                }
                bindMoreButton(convertView, mContext);
                view = convertView;
                break;
            case 1:
                // Cell positions are one ahead of cursor rows, so cell 1 binds row 0. A failed
                // move throws rather than binding whatever row the cursor is on.
                if (!mCursor.moveToPosition(position - 1)) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }
                if (convertView == null) {
                    convertView = newView(mContext, mCursor, parent);
                }
                bindView(convertView, mContext, mCursor);
                view = convertView;
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Both cell kinds use the same layout. The ViewHolder caches the three child views, so
        // binding avoids repeated lookups.
        View view = inflater.inflate(R.layout.button_item_frame_text, null);
        ViewHolder holder = new ViewHolder();
        holder.thumbView = (ImageView) view.findViewById(R.id.thumb);
        holder.indicatorView = (ImageView) view.findViewById(R.id.indicator);
        holder.contentFrame = (FrameLayout) view.findViewById(R.id.content_frame);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MaterialMetaData metaData = new MaterialMetaData();
        // A new MaterialMetaData is filled from the cursor's current row, which getView has
        // already moved to.
        metaData.loadFromCursor(cursor);
        ViewHolder holder = (ViewHolder) view.getTag();

        ImageCacheManager.getInstance().getMaterialCache().loadImage(metaData.thumbUrl, holder.thumbView);
        holder.thumbView.setBackgroundResource(R.color.material_main_frame_bg);
        holder.contentFrame.setBackgroundResource(R.drawable.btn_item_bg);
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Record cells never show the new dot; clearing it removes any indicator state a reused
        // view still carries.
        holder.indicatorView.setImageResource(0);
        holder.indicatorView.setVisibility(View.GONE);
    }

    /**
     * Restyles the shared layout as the "more" button, with a centred icon and no frame
     * background. The dot is shown only when the category has new material.
     */
    private void bindMoreButton(View view, Context context) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.thumbView.setBackgroundResource(R.drawable.btn_more_material);
        holder.thumbView.setScaleType(ImageView.ScaleType.CENTER);
        holder.contentFrame.setBackgroundResource(0);
        if (MaterialDbHelper.hasNewMaterial(context, category)) {
            holder.indicatorView.setImageResource(R.drawable.ic_new_dot_red);
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setImageResource(0);
            holder.indicatorView.setVisibility(View.GONE);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }
}
