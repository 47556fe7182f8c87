/*
 * Builds a preference row holding a title and a horizontal HListView of items described by two
 * parallel string arrays. The constructor reads the item layout, highlight background, column
 * count and two array resources from styled attributes, then stores the arrays through setData.
 * The list and its GridViewAdapter are built only in onCreateView, which sizes the adapter to the
 * values array. A later setData updates the live adapter directly. setHighlighted records the
 * state, so it can be called before or after the view exists.
 */
package com.tencent.ttpic.module.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.StyleableAttrs;

import it.sephiroth.android.library.widget.HListView;

/**
 * 自定义的 Preference
 * 
 */
public class GridViewPreference extends Preference {
    private static final String GRID_PREF_TAG = GridViewPreference.class.getSimpleName();
    LayoutInflater inflater;
    /** item 单项 layout */
    private int itemLayoutRes;

    /** * 是否高亮 */
    private boolean highlighted;
    /** 高亮标题 背景资源 */
    private int selectedBgRes;
    /** Title 的 TextView */
    private TextView titleView;

    /** item 选中回调 */
    OnGridItemClickListener selectListener;
    /**
     * titles and values are parallel arrays and are always replaced together by setData.
     */
    int columns;
    String[] titles;
    String[] values;

    /**
     * setItemSize only stores these values; no code in this class reads them.
     */
    float itemWidth;
    private float itemHeight;

    private Context context;
    private HListView gridList;
    private GridViewAdapter gridAdapter;


    public GridViewPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewPreference(Context context,
                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Without attributes nothing is preloaded, and the row stays empty until setData supplies
        // arrays.
        if (attrs != null) {
            TypedArray a = this.context.obtainStyledAttributes(attrs, StyleableAttrs.GridViewPreference,
                    defStyle, 0);
            // Attribute indexes as read here: 0 is the highlight background, 1 the item layout, 2
            // and 3 the two array resources, and 4 the column count.
            this.itemLayoutRes = a.getResourceId(1, 0);
            this.selectedBgRes = a.getResourceId(0, 0);
            columns = a.getInt(4, 0);

            TypedArray entriesArray = null;
            TypedArray entriesValue = null;
            // The resource at index 2 becomes entriesArray and is read as integers into entries.
            // The one at index 3 becomes entriesValue and is read as text into entryValues. A zero
            // id leaves that array null.
            int entriesValueRes = a.getResourceId(2, 0);
            if (entriesValueRes != 0) {
                entriesArray = this.context.getResources().obtainTypedArray(entriesValueRes);
            }
            int entriesTitleRes = a.getResourceId(3, 0);
            if (entriesTitleRes != 0) {
                entriesValue = this.context.getResources().obtainTypedArray(entriesTitleRes);
            }

            String[] entries = null;
            String[] entryValues = null;
            if (entriesArray != null && entriesArray.length() > 0) {
                entries = new String[entriesArray.length()];
                for (int i = 0; i < entriesArray.length(); i++) {
                    // Each integer becomes its decimal string; an undefined entry becomes "-1".
                    entries[i] = "" + entriesArray.getInt(i, -1);
                }
            }
            if (entriesValue != null && entriesValue.length() > 0) {
                entryValues = new String[entriesValue.length()];
                for (int i = 0; i < entriesValue.length(); i++) {
                    entryValues[i] = entriesValue.getText(i).toString();
                }
            }
            // Data is stored only when both arrays are present. No adapter exists yet, so
            // onCreateView later sizes the list by values.length.
            if (entries != null && entryValues != null) {
                setData(entries, entryValues, entries.length);
            }
            // The TypedArrays are recycled only after their contents have been copied into plain
            // strings, because they cannot be read after recycle.
            if (entriesArray != null) {
                entriesArray.recycle();
            }
            if (entriesValue != null) {
                entriesValue.recycle();
            }
            if (a != null) {
                a.recycle();
            }
        }
    }

    public void setItemSize(float width, float height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }


    /**
     * With a live adapter, the item count becomes the columns argument. For example, setData(t, v,
     * 3) shows three items. Without an adapter, the arrays are only stored.
     */
    public void setData(String[] titles, String[] values, int columns) {
        this.titles = titles;
        this.values = values;
        if(gridAdapter != null) {
            gridAdapter.setCount(columns);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater
                .from(getContext());
        View layout = layoutInflater.inflate(
                R.layout.preference_gridview, parent,
                false);

        titleView = (TextView) layout.findViewById(android.R.id.title);
        // Applies a highlight that was set before this view existed.
        titleView.setBackgroundResource(highlighted ? selectedBgRes : 0);

        gridList = (HListView) layout.findViewById(R.id.preference_gridview_list);
        gridList.setSelector(R.drawable.settings_selector);

        // A fresh adapter is made on every onCreateView, and later setData calls update this
        // newest one.
        gridAdapter = new GridViewAdapter(this, context, itemLayoutRes);
        gridList.setAdapter(gridAdapter);
        // Only titles is null-checked, but the count comes from values.length, so the two arrays
        // are expected to be set together.
        if(titles != null) {
            gridAdapter.setCount(values.length);
            gridAdapter.notifyDataSetChanged();
        }

        return layout;
    }

    /**
     * The state is stored so that onCreateView can apply it. It is applied now only if the title
     * view already exists.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (titleView != null) {
            titleView.setBackgroundResource(this.highlighted ? selectedBgRes : 0);
        }
    }

    public void setSelectListener(OnGridItemClickListener listener) {
        selectListener = listener;
    }

}
