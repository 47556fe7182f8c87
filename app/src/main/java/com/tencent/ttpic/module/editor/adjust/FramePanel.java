/*
 * Editor panel for picture frames. setupView inflates the frame bar, starts loader 0 with
 * FrameLoaderCallbacks and routes taps to FrameItemClickListener. selectItem reads the tapped row
 * and loads that material's frame config once into effectCache. It then builds a photo-sized
 * PlainImageAction and attaches it. A progress dialog is shown meanwhile and closed by
 * FrameProgressCallback, and FrameEffectCallback clears isProcessing. onHide checks the item whose
 * material id equals the adapter keyword, or the first frame, and onConfirm reports the last
 * selected materialId.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.editor.MaterialCursorAdapter;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.EditorAction;
import com.tencent.ttpic.module.editor.actions.PlainImageAction;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.effect.EffectParams;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;
import com.tencent.ttpic.util.resconfig.FrameInfo;
import com.tencent.ttpic.util.resconfig.ResourceConfigParser;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FramePanel extends BaseEditor implements EditorActionBar.ActionChangeListener {
    
    private static final String TAG = FramePanel.class.getSimpleName();
    EditorActionBar actionBar4;
    HListView listView;
    MaterialCursorAdapter adapter;
    private LoaderManager loaderManager;
    boolean itemClicked = false;
    private BlurState effectModel;
    /**
     * Maps material id to parsed FrameInfo. Ids whose config fails to load are never stored, so
     * they are parsed again on every request.
     */
    private ConcurrentHashMap effectCache = new ConcurrentHashMap();
    /**
     * Empty when the selected row is invalid or unavailable. It is reported on confirm.
     */
    private String materialId;

    public FramePanel(PhotoEditor activity, PhotoView photoView, HorizontalButtonView btnList,
            ViewGroup container, FrameLayout fullscreenLayer, PanelHost panelHost) {
        super(activity, photoView, btnList, container, fullscreenLayer, panelHost);
        this.loaderManager = activity.getSupportLoaderManager();
        this.effectId = R.id.editor_btn_frame;
    }

    @Override
    public void setupView() {
        List<Integer> bars = new ArrayList<Integer>();
        bars.add(R.layout.editor_bar_frame_action);
        this.actionBar4 = (EditorActionBar) inflateBars(bars, R.layout.editor_bar_action);
        this.actionBar4.setListener(this);
        this.actionBar4.setTitle(R.string.toolbar_frame);
        this.actionBar4.setCanDisableFlag(true);
        this.actionBar4.reSetBtnClickable(true);
        listView = (HListView) container.findViewById(R.id.button_list);
        // initLoader only registers the callbacks; the explicit startLoading asks loader 0 to
        // deliver its cursor.
        loaderManager.initLoader(0, null, new FrameLoaderCallbacks(this));
        loaderManager.getLoader(0).startLoading();
        // single choice mode
        listView.setChoiceMode(1);
        listView.setOnItemClickListener(new FrameItemClickListener(this));
        parentGroup.addView(container);
        this.effectModel = new BlurState();
        this.editorSession.setEffectState(this.effectModel);
        this.listener.onChangeToEffect(this.effectId, R.string.toolbar_frame);
        this.updateScaleGesture(true);
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public void reset2() {
        super.reset2();
        // Destroying the loader and dropping the adapter means the next load builds a fresh
        // adapter, which runs onHide again.
        loaderManager.destroyLoader(0);
        adapter = null;
    }

    @Override
    public void onConfirm() {
        this.listener.onConfirm();
        // This report is sent at once, while the second one below is only added to the temporary
        // list.
        DataReport.getInstance().report(ReportInfo.create(3, 10));
        ReportInfo rp = ReportInfo.create(11, 1);
        rp.setModeid1(1);
        rp.setModeid2(9);
        rp.setDmid2(materialId);
        DataReport.getInstance().addToTempList(rp);
    }

    @Override
    public void onCancel() {
        this.listener.onCancel();
    }

    @Override
    public void onHide() {
        // Does nothing until the loader has delivered a cursor and the adapter exists.
        if (this.adapter != null) {
            boolean findFlag = false;
            Cursor cursor = this.adapter.getCursor();
            if (MaterialDbHelper.isValid(cursor)) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    MaterialMetaData md = new MaterialMetaData();
                    md.loadFromCursor(cursor);
                    if (md.materialId != null && md.materialId.equals(this.adapter.getKeyword())) {
                        findFlag = true;
                        // list position 0 is the "more" button, so cursor rows start at 1
                        int index = i + 1;
                        this.listView.setItemChecked(index, true);
                        this.selectItem(index);
                        // The scroll runs 100 ms later through ScrollToPositionRunnable, while the
                        // check and the selection happen immediately.
                        listView.postDelayed(new ScrollToPositionRunnable(this, index), 100L);
                        break;
                    }
                }

                // Falls back to the first frame, at list position 1, when no row matches the
                // keyword.
                if (!findFlag) {
                    this.listView.setItemChecked(1, true);
                    this.selectItem(1);
                }
            }
        }
    }

    @Override
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        // Empty text is ignored, which keeps the previous tag and keyword.
        if (!TextUtils.isEmpty(text)) {
            this.currentTag = text;
            if (this.adapter != null) {
                this.adapter.setKeyword(this.currentTag);
            }
        }
    }

    /**
     * Takes a list position and reads cursor row position - 1, so position 3 reads row 2. The
     * adapter must already exist.
     */
    void selectItem(int position) {
        Cursor cursor = this.adapter.getCursor();
        cursor.moveToPosition(position - 1);
        this.materialId = "";
        // Invalid or unavailable rows leave materialId empty and start no action.
        if (MaterialDbHelper.isValid(cursor) && MaterialDbHelper.isAvailable(cursor)) {
            MaterialMetaData meta = new MaterialMetaData();
            meta.loadFromCursor(cursor);
            EditorAction action = this.createAction(AppUtils.stripAssetsPrefix(meta.path), meta.materialId);
            this.materialId = meta.materialId;
            // While an earlier action is still processing, a new selection only updates materialId
            // and starts nothing.
            if (action != null && !this.isProcessing) {
                this.isProcessing = true;
                View toolbar = this.parentGroup.getRootView().findViewById(
                        R.id.fullscreen_effect_tool);
                // Fullscreen mode is enabled only when the root view contains the fullscreen tool
                // view.
                if (toolbar != null) {
                    this.toolHelper.setFullscreenMode(true);
                }

                this.actionQueue = action;
                this.listener.onEffectActionClick();
                if (action.isUndoable()) {
                    this.fullscreenLayer.removeAllViews();
                    this.fullscreenLayer.setVisibility(View.VISIBLE);
                }

                // The callback and finish listener are set before attach, so the action's
                // completion reaches both.
                this.actionQueue.setCallback(new FrameEffectCallback(this));
                listener.createProgressDialog(container.getHeight(), null);
                this.actionQueue.setFinishListener(new FrameProgressCallback(this));
                this.actionQueue.attach(this.editorSession, this.toolHelper);
                // Storing the chosen id as keyword lets a later onHide check this same item again.
                this.adapter.setKeyword(meta.materialId);
            }

        }
    }

    /**
     * Returns null when no frame config can be loaded for the id. Otherwise it joins the path and
     * the config's file name, so path "p" with file "f" gives "p/f".
     */
    public PlainImageAction createAction(String path, String id) {
        int width = this.photoView.getWidth();
        int height = this.photoView.getHeight();
        Context ctx = this.container.getContext();
        float photoScale = this.photoView.getPhotoScale();
        if (this.effectCache.get(id) == null) {
            FrameInfo info = ResourceConfigParser.loadFrame(ctx, path, id);
            if (info != null) {
                this.effectCache.put(id, info);
            }
        }

        FrameInfo info1 = (FrameInfo) this.effectCache.get(id);
        return info1 != null ? this.buildAction(path + "/" + info1.fileName, -1, id, ctx, width, height,
                photoScale, info1.maskName) : null;
    }

    /**
     * Every frame action is built with type -1 by createAction.
     */
    private PlainImageAction buildAction(String path, int type, String materialId, Context ctx,
            int width, int height, float scale, String maskName) {
        PlainImageAction action = new PlainImageAction();
        action.processor = new EffectParams(path, type, materialId, ctx, width, height, scale,
                maskName);
        action.name = action.processor.effectName;
        // Besides the view size given to the constructor, the processor gets the size of the
        // photo's bounds.
        action.processor.photoWidth = photoView.getPhotoBounds().width();
        action.processor.photoHeight = photoView.getPhotoBounds().height();
        return action;
    }
}
