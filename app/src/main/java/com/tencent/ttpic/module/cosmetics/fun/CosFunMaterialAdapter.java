package com.tencent.ttpic.module.cosmetics.fun;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;

/**
 * The fun makeup materials of a cursor (one category), one item per row, with the row chosen under
 * a key (the category's tab) marked as selected.
 */
public class CosFunMaterialAdapter extends CursorAdapter {
    private final LayoutInflater inflater;
    private int selectedKey = 99;
    private final SparseIntArray selectedRows = new SparseIntArray();
    /** While paused (the screen is hidden) no thumbnail is loaded; a data change resumes. */
    private boolean paused;

    public CosFunMaterialAdapter(Context context, Cursor cursor, String category, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.inflater = LayoutInflater.from(context);
    }

    /** The key under which the shown category's choice is kept. */
    public void setCategory(String category, int key) {
        this.selectedKey = key;
    }

    /** Marks the row of this id as chosen under key; -1 chooses none. */
    public void setSelectedItem(int key, int rowId) {
        selectedRows.put(key, rowId);
    }

    /** The position of the row chosen under key, 0 when none is. */
    public int getSelectedPosition(int key) {
        Cursor cursor = getCursor();
        int rowId = selectedRows.get(key, -1);
        if (MaterialDbHelper.isValid(cursor) && rowId != -1) {
            MaterialMetaData material = new MaterialMetaData();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                if (material.loadFromCursor(cursor).rowId == rowId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The material at position, or null when the cursor has no such row. */
    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        return MaterialDbHelper.isValid(cursor) && MaterialDbHelper.isAvailable(cursor)
                ? new MaterialMetaData().loadFromCursor(cursor) : null;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void notifyDataSetChanged() {
        paused = false;
        super.notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.cos_fun_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MaterialMetaData material = new MaterialMetaData().loadFromCursor(cursor);
        view.setSelected(material.rowId == selectedRows.get(selectedKey, -1));
        ((TextView) view.findViewById(R.id.name)).setText(material.materialName);
        if (!paused) {
            ImageCacheManager.getInstance().getMaterialCache().loadImage(material.thumbUrl,
                    (ImageView) view.findViewById(R.id.thumb));
        }
    }
}
