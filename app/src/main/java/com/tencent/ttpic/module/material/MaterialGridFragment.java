/*
 * Shows one material category or module as a staggered grid fed by a database CursorLoader.
 * onCreate reads the arguments and the host's callback interfaces and sizes the header.
 * onCreateView builds the adapter and grid, starts a loader keyed by this instance's hashCode, and
 * attaches a GridScrollListener that posts the show and hide runnables through actionBarHandler.
 * Loaded cursors reach the adapter through swapCursor, and grid taps become apply, delete or
 * download calls on the ActionBarHost. onDestroyView destroys the loader and releases the adapter.
 */
package com.tencent.ttpic.module.material;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ActivityCallbacks;
import com.tencent.ttpic.common.view.StaggeredGridView;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;

public class MaterialGridFragment extends Fragment implements LoaderManager.LoaderCallbacks, StaggeredGridView.OnItemClickListener {
    private static final String TAG = MaterialGridFragment.class.getSimpleName();

    private boolean isEdit;
    private String toModule;
    private String rootModule;
    private String rootModuleName;
    private View emptyView;
    private MaterialGridAdapter adapter;
    private StaggeredGridView gridView;
    /**
     * Pushed to the adapter in setupGrid, on each cursor swap and by setHeaderVisible.
     */
    private boolean isHeaderVisible = true;
    private ActionBarHost callback;
    private int headerHeight;
    private int columnCount = 0;
    private int padding = 0;
    /**
     * Set only when the activity implements ActivityCallbacks; each use in these classes checks it
     * for null first.
     */
    ActivityCallbacks activityCallback;
    /**
     * Shared with GridScrollListener, which posts and cancels these two runnables on this handler;
     * all three exist from construction, before any view is built.
     */
    Handler actionBarHandler = new ActionBarHandler(this);
    Runnable showActionBarRunnable = new ShowActionBarRunnable(this);
    Runnable hideActionBarRunnable = new HideActionBarRunnable(this);

    public void onLoadFinished(Loader loader, Object cursor) {
        swapCursor(loader, (Cursor) cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts are guarded by instanceof, so a host implementing neither interface leaves
        // both callbacks null and the grid sets no title and sends no item actions.
        if (getActivity() instanceof ActivityCallbacks) {
            activityCallback = (ActivityCallbacks) getActivity();
        }
        if (getActivity() instanceof ActionBarHost) {
            callback = (ActionBarHost) getActivity();
        }
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Without arguments the grid falls back to the category list: toModule "category", no root
        // module, browse mode and an empty root name.
        toModule = (args == null ? "category": args.getString("to_module"));
        rootModule = (args == null ? null: args.getString("root_module"));
        isEdit = args == null ? false: args.getBoolean("is_edit");
        rootModuleName = (args == null ? "" : args.getString("root_module_name"));
        // A specific module gets 22dp padding and a header twice the action bar height; the
        // category list or an empty module gets 34dp and one action bar height.
        if (!TextUtils.isEmpty(toModule) && !toModule.equals("category")) {
            padding = AppUtils.dpToPx(getActivity(), 22.0F);
            headerHeight = AppUtils.getActionBarHeight(getActivity()) * 2;
        } else {
            padding = AppUtils.dpToPx(getActivity(), 34.0F);
            headerHeight = AppUtils.getActionBarHeight(getActivity());
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_material_grid_sub, container, false);
        // Two columns by default and three for the frame and text roots; the count is also handed
        // to the adapter in setupGrid.
        columnCount = 2;
        if (("frame".equals(rootModule)) || ("text".equals(rootModule))) {
            columnCount = 3;
        }
        gridView = ((StaggeredGridView) layoutView.findViewById(R.id.material_show));
        emptyView = layoutView.findViewById(R.id.empty_view);
        // The empty view is registered with the grid only in edit mode.
        if ((emptyView != null) && (isEdit)) {
            gridView.setEmptyView(emptyView);
        }
        // setupGrid must run before initLoader, because a loader that already holds data can
        // deliver it at once, and swapCursor does not apply a cursor while adapter is null.
        setupGrid();
        // The loader id is hashCode(), the same id destroyLoader uses in onDestroyView, so the
        // loader is keyed by this fragment instance.
        getActivity().getSupportLoaderManager().initLoader(hashCode(), null, this);
        gridView.setColumnCount(columnCount);
        gridView.setSelector(R.drawable.template_selector);
        gridView.setOnItemClickListener(this);
        scrollListener = new GridScrollListener(this);
        scrollListener.attachToGrid(gridView);
        // Title choice: edit mode uses material_manager. Otherwise a non-empty root name wins,
        // then the generic material title for the category list, and any other case leaves the
        // title as it was.
        if (activityCallback != null) {
            if (isEdit) {
                activityCallback.setActionBarTitle(R.string.material_manager);
            } else {
                if (!(TextUtils.isEmpty(rootModuleName))) {
                    activityCallback.setActionBarTitle(rootModuleName);
                } else if ("category".equals(toModule)) {
                    activityCallback.setActionBarTitle(R.string.material);
                }
            }
        }
        // Only the category list or a root-only grid reports its state to the activity, which must
        // then be a LibraryActivity or the cast throws.
        if (((TextUtils.isEmpty(toModule)) || ("category".equals(toModule))) && (getActivity() != null)) {
            ((LibraryActivity) getActivity()).setCurStatus(rootModule, toModule, isEdit);
            getActivity().supportInvalidateOptionsMenu();
        }
        scrollListener.maximumFlingVelocity = ViewConfiguration.get(getActivity()).getMaximumFlingVelocity();

        return layoutView;
    }

    private void setupGrid() {
        // The adapter's module is toModule, or rootModule when toModule is empty; it starts
        // without a cursor until the loader delivers one.
        adapter = new MaterialGridAdapter(getActivity(), getActivity(), null, TextUtils.isEmpty(toModule)? rootModule: toModule, isEdit, columnCount);
        adapter.setShowHeader(isHeaderVisible);
        adapter.setHeaderHeight(headerHeight);
        // An empty View with the header height becomes the grid header and reserves that space
        // above the first row.
        View header = new View(getActivity());
        header.setMinimumHeight(headerHeight);
        gridView.setHeaderView(header);
        gridView.setAdapter(adapter);
    }

    /**
     * Returns true only when the value changes, but pushes it to the adapter either way; before
     * onCreateView the value is only stored, and setupGrid applies it later.
     */
    public boolean setHeaderVisible(boolean visible) {
        boolean changed = false;
        if (visible != isHeaderVisible) changed = true;
        isHeaderVisible = visible;
        if (adapter != null) {
            adapter.setShowHeader(isHeaderVisible);
        }
        return changed;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onDestroyView() {
        // Destroying the loader by the same hashCode id can call onLoaderReset, which clears the
        // adapter's cursor before the adapter is released.
        getActivity().getSupportLoaderManager().destroyLoader(hashCode());
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
        // Grid positions include header placeholders and are shifted to adapter positions; for
        // example, position 3 with one placeholder reads item 2.
        int location = position - gridView.getPlaceHolderSize();
        MaterialMetaData item = (MaterialMetaData) adapter.getItem(location);
        if (item == null) {
            return;
        }
        // Status 1 or 2: edit mode deletes the item and browse mode applies it.
        if ((item.status == 1) || (item.status == 2)) {
            if (callback != null) {
                if (isEdit)
                    callback.onDelete(item);
                else
                    callback.onApply(item);
            }
        } else if (item.status != 1) {
            if (adapter.getDownloadProgress(item.materialId) <= 0) {
                if (callback != null) {
                    callback.onDownload(item, adapter);
                }
            }
        }
    }

    public Loader onCreateLoader(int id, Bundle args) {
        // Column projection shared by every loader variant below.
        String[] fields = { "_id", "id", "status", "thumb_url", "mini_spt_version", "category_id", "sub_category_id", "mask", "flag", "w", "h" };
        CursorLoader loader;

        // The category list loads categories for this app version. Otherwise edit or browse mode
        // picks the loader, scoped to rootModule when toModule is empty and to toModule when it is
        // set.
        if (("category".equals(toModule))) {
            int versionCode = DeviceInfo.getVersionCode(AppContext.getContext());
            loader = MaterialDbHelper.createCategoryLoader(AppContext.getContext(), fields, 0, versionCode, null);
        } else {
            if (isEdit) {
                if (TextUtils.isEmpty(toModule))
                    loader = MaterialDbHelper.createEditLoaderForRoot(AppContext.getContext(), fields, rootModule);
                else
                    loader = MaterialDbHelper.createEditLoaderForModule(AppContext.getContext(), fields, toModule);
            } else {
                if (TextUtils.isEmpty(toModule))
                    loader = MaterialDbHelper.createLoaderForRoot(AppContext.getContext(), fields, rootModule);
                else
                    loader = MaterialDbHelper.createLoaderForModule(AppContext.getContext(), fields, toModule);
            }
        }
        return loader;
    }

    public void swapCursor(Loader loader, Cursor cursor) {
        // A cursor that arrives after detach, or before the adapter exists, is not applied; the
        // header flag is reapplied before the cursor changes.
        if ((getActivity() != null) && (adapter != null)) {
            adapter.setShowHeader(isHeaderVisible);
            adapter.changeCursor(cursor);
        }
    }

    public void onLoaderReset(Loader loader) {
        // Passing null makes the adapter stop using the cursor that the loader is resetting.
        if (adapter != null)
            adapter.changeCursor(null);
    }

    GridScrollListener scrollListener;
}
