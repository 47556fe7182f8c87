/*
 * Shows one tab of a module's template grid. onCreateView reads the tab position and module from
 * its arguments, sets up the grid with its header, adapter and click listener, and starts a loader
 * whose id is the fragment's hashCode. onCreateLoader sets the column count and picks the material
 * category and sub-category from module and position. onLoadFinished shows the new-template count
 * in the header, swaps in the cursor and attaches a ScrollListener. ItemClickListener and
 * ScrollListener work through the package-private fields. onResume refreshes the cells and closes
 * the unlock dialog once unlocking has happened, and onDestroy destroys the loader and releases
 * the cursor.
 */
package com.tencent.ttpic.module.template;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.ttpic.common.view.StaggeredGridView;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.share.UnlockDialog;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.PrefsUtil;

public class TemplateGridFragment extends Fragment implements LoaderCallbacks<Cursor> {
    /**
     * Tab index within the module, from the "position" argument; it selects the sub-category, the
     * report event and the pageTemplates entry.
     */
    int position;
    /**
     * Module number from "to_module"; 3 loads "collage", 4 loads "batch" and 5 loads "buckle"
     * materials.
     */
    int module;
    StaggeredGridView gridView;
    TemplateGridAdapter adapter;
    /**
     * 1 for module 4, otherwise 2. ScrollListener also uses it as the child index of the second
     * row's first view.
     */
    int columnCount;
    /**
     * Created by ItemClickListener for locked collage items and dismissed in onResume once the
     * unlock preference is set.
     */
    UnlockDialog dialog;

    /**
     * 结果回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            // Handled only while attached; result 2 for request 0 finishes the host activity with
            // result 2 as well.
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 0:
                    if (resultCode == 2) {
                        activity.setResult(2);
                        activity.finish();
                    }
                    break;
            }
        }
    }

    /**
     * 显示素材视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.template_fragment, container, false);

        Bundle data = getArguments();
        // Both keys are always set by TemplatePagerAdapter.getItem, which creates these fragments.
        position = data.getInt("position");
        module = data.getInt("to_module");

        gridView = (StaggeredGridView) contentView.findViewById(R.id.template_grid);
        // The header fills the grid's placeholder positions, which ItemClickListener treats as the
        // library button.
        gridView.setHeaderView(LayoutInflater.from(gridView.getContext()).inflate(R.layout.template_new_btn, null));
        gridView.setSelector(R.drawable.template_selector);

        columnCount = module != 4 ? 2 : 1;
        // Only module 4, tab 1 (the "batch_6" sub-category) gets large thumbnails.
        if (module == 4 && position == 1) {
            adapter = new TemplateGridAdapter(getActivity(), null, false, module, true, columnCount);
        } else {
            adapter = new TemplateGridAdapter(getActivity(), null, false, module, false, columnCount);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener(this));

        // The loader id is this fragment's hashCode, so each tab has its own loader in the
        // activity's shared LoaderManager. The adapter has a null cursor until onLoadFinished
        // runs.
        getActivity().getSupportLoaderManager().initLoader(hashCode(), null, this);

        return contentView;
    }

    /**
     * 页面拉起时数据更新
     */
    @Override
    public void onResume() {
        super.onResume();
        // selId was set by ItemClickListener before it opened the browser.
        String selId = ((TemplateActivity) getActivity()).selId;
        if (adapter != null) {
            /* locate selected item */
            Cursor cursor = adapter.getCursor();
            int selectedIndex = -1;
            if (!TextUtils.isEmpty(selId) && cursor != null
                    && !cursor.isClosed() && cursor.getCount() > 0) {
                // Walks the rows from the first until the "id" column equals selId; the cursor is
                // left on that row, or past the last row if there is no match.
                cursor.moveToFirst();
                do {
                    if (selId.equals(cursor.getString(cursor.getColumnIndex("id")))) {
                        selectedIndex = cursor.getPosition();
                        break;
                    }
                } while (cursor.moveToNext());
            }

            // Rebinds the visible cells; bindView reads the unlock preference each time, so the
            // lock icons follow any change to it.
            adapter.notifyDataSetChanged();
        }

        // Closes the unlock dialog once unlocking has been recorded, for example after returning
        // from another screen.
        if (PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false) && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same hashCode id as initLoader so only this tab's loader is destroyed.
        getActivity().getSupportLoaderManager().destroyLoader(hashCode());
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Example: module 5, position 2 loads category "buckle", sub-category "buckle_art". A
        // module or position not listed returns a null loader.
        switch (module) {
            case 3:
                gridView.setColumnCount(columnCount);
                switch (position) {
                    case 0:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "collage", "collage_story");
                        break;
                    case 1:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "collage", "collage_long");
                        break;
                }
                break;
            case 4:
                gridView.setColumnCount(columnCount);
                switch (position) {
                    case 0:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "batch", "batch_4");
                        break;
                    case 1:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "batch", "batch_6");
                        break;
                    case 2:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "batch", "batch_9");
                        break;
                }
                break;
            case 5:
                gridView.setColumnCount(columnCount);
                switch (position) {
                    case 0:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "buckle", "buckle_scene");
                        break;
                    case 1:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "buckle", "buckle_3d");
                        break;
                    case 2:
                        loader = MaterialDbHelper.createMaterialLoader(getActivity(), "buckle", "buckle_art");
                        break;
                }
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        bindCursor(loader, cursor);
    }

    public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
        if (getActivity() != null) {
            // Number of new templates that TemplateActivity reports for this tab.
            int newItemsCount = ((TemplateActivity) getActivity()).getTemplateCount(position);

            // The header indicator is shown only when the count is positive and the tab has no
            // pageTemplates entry; ScrollListener adds that entry after animating.
            if (((TemplateActivity) getActivity()).pageTemplates.get(position) == null && newItemsCount > 0) {
                View indicatorView = gridView.getHeaderView().findViewById(R.id.indicator_container);
                String indicatorStr = String.format(getResources().getString(R.string.new_template_text), newItemsCount);
                TextView text1 = (TextView) gridView.getHeaderView().findViewById(R.id.text);
                text1.setText(indicatorStr);
                indicatorView.setVisibility(View.VISIBLE);
            }

            // changeCursor also closes the previous cursor.
            adapter.changeCursor(cursor);

            // A fresh listener on every load starts with its animated flag cleared.
            gridView.setOnScrollListener(new ScrollListener(this));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Moves the indicator container from the grid item into the window's decor view, centered
     * horizontally with a top margin of twice the AppUtils.getActionBarHeight value, and slides it
     * for 600 ms. Example: screen 1080, button 200 and text 300 wide, fromX 0 give toX = 440 + 150
     * + 0 = 590, and toY is fromY minus that doubled height. IndicatorAnimationListener receives
     * the view when the animation ends.
     */
    void animateIndicator(View v, View btn) {
        final View indicatorView = v.findViewById(R.id.indicator_container);

        ViewGroup parentView = (ViewGroup) indicatorView.getParent();
        if (parentView != null) {
            int statusBarHeight = AppUtils.getActionBarHeight(getActivity());

            // A view can have only one parent, so it must be removed before addView, which would
            // throw otherwise.
            parentView.removeView(indicatorView);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = statusBarHeight * 2;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            Window window = getActivity().getWindow();
            ViewGroup contentLayout = (ViewGroup) window.getDecorView();
            contentLayout.addView(indicatorView, layoutParams);

            final View contentView = indicatorView.findViewById(R.id.text);

            float fromX = ViewHelper.getX(indicatorView);
            float fromY = ViewHelper.getY(indicatorView);
            int screenWidth = DeviceInfo.getScreenWidth(getActivity());
            int offset1 = screenWidth / 2 - btn.getWidth() / 2;
            int offset2 = contentView.getWidth() / 2;
            float toX = offset1 + offset2 + fromX;
            float toY = fromY - statusBarHeight * 2;
            TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
            translateAnimation.setInterpolator(AnimConfig.DEFAULT_INTERPOLATOR);
            translateAnimation.setDuration(600L);
            translateAnimation.setAnimationListener(new IndicatorAnimationListener(this, indicatorView));
            indicatorView.startAnimation(translateAnimation);
        }
    }
}
