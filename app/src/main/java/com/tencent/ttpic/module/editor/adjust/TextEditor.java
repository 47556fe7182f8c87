/*
 * Runs the text-bubble screen: setupView builds the action bar and the material list and starts
 * loader 1, whose callbacks create the list adapter. A list tap reaches selectMaterial through
 * TextItemClickListener and applies that material to the bubble view. Selecting or deselecting a
 * bubble checks or unchecks the matching list row. Throughout, list position 0 is the more button,
 * so cursor row r is shown at list position r + 1. onConfirm reports the choice and posts
 * ConfirmRunnable, and reset2 tears down the bubbles, the loader and the adapter.
 */
package com.tencent.ttpic.module.editor.adjust;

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
import com.tencent.ttpic.module.editor.actions.BubbleItem;
import com.tencent.ttpic.module.editor.actions.BubblesChangedListener;
import com.tencent.ttpic.module.editor.actions.TextBubbleAction;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class TextEditor extends BaseEditor implements EditorActionBar.ActionChangeListener, BubblesChangedListener {
    EditorActionBar textActionBar;
    HListView buttonList;
    /**
     * Stays null until the first load finishes, and every path that reads the cursor checks or
     * depends on this.
     */
    MaterialCursorAdapter adapter;
    private BlurState blurState;
    private TextBubbleAction bubbleAction;
    private LoaderManager loaderManager;
    /**
     * Holds the material id of the last successful selectMaterial, or an empty string when that
     * call found no valid row; onConfirm reports it.
     */
    private String selectedId;

    /**
     * Lets TextItemClickListener call the private selectMaterial.
     */
    static void access$3000(TextEditor editor, int position) {
        editor.selectMaterial(position);
    }

    public TextEditor(PhotoEditor activity, PhotoView photoView, HorizontalButtonView actionBar, ViewGroup parentGroup, FrameLayout fullscreenLayer, PanelHost listener) {
        super(activity, photoView, actionBar, parentGroup, fullscreenLayer, listener);
        this.loaderManager = activity.getSupportLoaderManager();
        this.effectId = R.id.editor_btn_text;
    }

    @Override
    public void setupView() {
        List<Integer> actions = new ArrayList();
        actions.add(Integer.valueOf(R.layout.editor_bar_text_action));
        // The bar is built from the single action layout listed here inside the editor_bar_action
        // frame.
        this.textActionBar = (EditorActionBar) inflateBars(actions, R.layout.editor_bar_action);
        this.textActionBar.setListener(this);
        this.textActionBar.setTitle(R.string.toolbar_text);
        this.textActionBar.setCanDisableFlag(true);
        this.textActionBar.reSetBtnClickable(true);
        this.buttonList = (HListView) this.container.findViewById(R.id.button_list);
        // Loader id 1 is destroyed again in reset2; the adapter itself is created in
        // TextLoaderCallbacks when the first cursor arrives.
        this.loaderManager.initLoader(1, null, new TextLoaderCallbacks(this));
        this.loaderManager.getLoader(1).startLoading();
        this.buttonList.setChoiceMode(1);
        this.buttonList.setOnItemClickListener(new TextItemClickListener(this));
        this.parentGroup.addView(this.container);
        this.blurState = new BlurState();
        // blurState is also what getBrush returns, and onConfirm discards it when no bubbles
        // remain.
        this.editorSession.setBrush(this.blurState);
        this.listener.onChangeToEffect(this.effectId, R.string.toolbar_text);
        updateScaleGesture(true);
        // Fullscreen mode is used only when the fullscreen tool view exists somewhere in the root
        // view.
        if (this.parentGroup.getRootView().findViewById(R.id.fullscreen_effect_tool) != null) {
            this.toolHelper.setFullscreenMode(true);
        }
        this.listener.onEffectActionClick();
        this.bubbleAction = new TextBubbleAction();
        this.actionQueue = this.bubbleAction;
        // An undoable bubble action gets an emptied fullscreen layer, which is made visible before
        // attach.
        if (this.actionQueue.isUndoable()) {
            this.fullscreenLayer.removeAllViews();
            this.fullscreenLayer.setVisibility(View.VISIBLE);
        }
        this.actionQueue.attach(this.editorSession, this.toolHelper);
        // Registers for bubble selection events, which drive highlightMatch; reset2 unregisters
        // it.
        this.bubbleAction.bubbleView.setBubblesChangedListener(this);
    }

    public Brush getBrush() {
        return this.blurState;
    }

    @Override
    public void onTextChanged(String tag) {
        super.onTextChanged(tag);
        // An empty tag is ignored. Before the adapter exists, the tag only lands in currentTag,
        // and bindCursor applies it later.
        if (!TextUtils.isEmpty(tag)) {
            this.currentTag = tag;
            if (this.adapter != null) {
                this.adapter.setKeyword(this.currentTag);
                selectMaterialById(this.currentTag);
            }
        }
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
        this.bubbleAction.bubbleView.setBubblesChangedListener(null);
        this.bubbleAction.bubbleView.clearBubbles();
        this.bubbleAction.bubbleView = null;
        this.bubbleAction = null;
        this.loaderManager.destroyLoader(1);
        this.adapter = null;
        System.gc();
    }

    @Override
    public void onHide() {
        if (this.adapter != null) {
            int i;
            Cursor cursor = this.adapter.getCursor();
            if (MaterialDbHelper.isValid(cursor)) {
                ArrayList<BubbleItem> list = this.bubbleAction.bubbleView.getDialog();
                int selectedPosition = -1;
                for (i = 0; i < list.size(); i++) {
                    int j = 0;
                    boolean found = false;
                    while (j < cursor.getCount()) {
                        cursor.moveToPosition(j);
                        MaterialMetaData materialItem = new MaterialMetaData();
                        materialItem.loadFromCursor(cursor);
                        if (materialItem.materialId != null && materialItem.materialId.equals(list.get(i).id)) {
                            found = true;
                            selectedPosition = j;
                            break;
                        }
                        j++;
                    }
                    if (!found) {
                        list.remove(i);
                        // the next bubble has moved into this index
                        i--;
                    }
                }
                if (selectedPosition >= 0) {
                    // Converts the cursor row into a list position, skipping the more button.
                    selectedPosition++;
                    this.buttonList.setItemChecked(selectedPosition, true);
                    // The scroll is posted 100 ms later rather than run at once.
                    this.buttonList.postDelayed(new ScrollRunnable(this, selectedPosition), 100);
                } else {
                    // When no bubble matched, any checked row is unchecked.
                    i = this.buttonList.getCheckedItemPosition();
                    if (i >= 0) {
                        this.buttonList.setItemChecked(i, false);
                    }
                }
                this.bubbleAction.bubbleView.invalidate();
            }
        }
    }

    // list position 0 is the "more" button, so cursor rows start at position 1
    private void selectMaterial(int position) {
        Cursor cursor = this.adapter.getCursor();
        // For example, list position 3 reads cursor row 2.
        cursor.moveToPosition(position - 1);
        // Cleared first, so a position with no valid row leaves an empty id for the report.
        this.selectedId = "";
        if (MaterialDbHelper.isValid(cursor)) {
            MaterialMetaData material = new MaterialMetaData();
            material.loadFromCursor(cursor);
            if (this.bubbleAction != null && position != -1) {
                this.bubbleAction.bubbleView.applyMaterial(material);
                this.listener.onEffectActionClick();
                // Marks that a material was applied, so the next onConfirm sends its report.
                this.compareShown = true;
                this.adapter.setKeyword(material.materialId);
                this.selectedId = material.materialId;
            }
        }
    }

    /**
     * Scans the rows in order, reusing one MaterialMetaData, and selects the first row whose id
     * equals keyword, at list position i + 1; with no match, nothing changes.
     */
    final void selectMaterialById(String keyword) {
        Cursor cursor = this.adapter.getCursor();
        MaterialMetaData item = new MaterialMetaData();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            item.loadFromCursor(cursor);
            if (item.materialId.equals(keyword)) {
                selectMaterial(i + 1);
                return;
            }
        }
    }

    @Override
    public void onConfirm() {
        this.isProcessing = false;
        if (this.bubbleAction != null) {
            if (!this.bubbleAction.hasBubbles()) {
                getBrush().discard();
            }
            // The report is sent only when a material was applied since the last confirm, and the
            // flag is then cleared.
            if (this.compareShown) {
                this.compareShown = false;
                DataReport.getInstance().report(ReportInfo.create(3, 8));
                ReportInfo rInfo = ReportInfo.create(11, 1);
                rInfo.setModeid1(1);
                rInfo.setModeid2(7);
                rInfo.setDmid2(this.selectedId);
                DataReport.getInstance().addToTempList(rInfo);
            }
            // The listener's onConfirm runs 500 ms later through ConfirmRunnable.
            this.parentGroup.postDelayed(new ConfirmRunnable(this), 500);
        }
    }

    @Override
    public void onCancel() {
        this.listener.onCancel();
    }

    @Override
    public void onBubbleSelected(String text) {
        highlightMatch(text);
    }

    @Override
    public void onBubbleDeselected() {
        // The empty string never matches in highlightMatch, so deselecting clears the checked row.
        highlightMatch("");
    }

    /**
     * Checks the list position of the first row whose id equals text, at cursor row + 1; otherwise
     * it unchecks the current row, but only when that row is below adapter.getCount().
     */
    private void highlightMatch(String text) {
        if (this.adapter != null) {
            Cursor cursor = this.adapter.getCursor();
            boolean matched = false;
            if (!TextUtils.isEmpty(text) && MaterialDbHelper.isValid(cursor) && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    MaterialMetaData item = new MaterialMetaData();
                    cursor.moveToPosition(i);
                    item.loadFromCursor(cursor);
                    if (text.equals(item.materialId)) {
                        this.buttonList.setItemChecked(i + 1, true);
                        matched = true;
                        break;
                    }
                }
            }
            if (!matched) {
                int currentSelected = this.buttonList.getCheckedItemPosition();
                if (currentSelected >= 0 && currentSelected < this.adapter.getCount()) {
                    this.buttonList.setItemChecked(currentSelected, false);
                }
            }
        }
    }
}
