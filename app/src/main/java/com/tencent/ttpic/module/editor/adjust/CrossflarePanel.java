/*
 * Editor panel for a crossflare effect. setupView creates an AdjustEffectAction of type 1 and
 * inflates a bar with size and count sliders and a row of preset buttons. It then attaches the
 * action at once with both sliders at 50. The slider listener feeds values into the action and
 * applies them on release, and CrossflareEffectCallback clears isProcessing when the action
 * reports back. Confirm sends a usage report only while compareShown is set, then hands control to
 * the host listener; reset2 clears compareShown and the selected index.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ItemHolder;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.actions.AdjustEffectAction;
import com.tencent.ttpic.module.editor.state.BlurState;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CrossflarePanel extends BaseEditor implements
        EditorActionBar.ActionChangeListener {

    private static final String TAG4 = CrossflarePanel.class.getSimpleName();
    protected SeekBar sizeSeekBar;
    protected SeekBar numSeekBar;
    /**
     * Static and filled once by the static initializer, so every panel instance shares the same
     * eight presets.
     */
    private static Vector crossflareItems = new Vector();
    protected EditorActionBar actionBar5;
    private HorizontalButtonView buttonList;
    /**
     * Sent as a string in the confirm report. reset2 sets it to -1.
     */
    int selectedIndex;
    private BlurState effectModel;

    public CrossflarePanel(PhotoEditor activity, PhotoView photoView, HorizontalButtonView btnList,
            ViewGroup container, FrameLayout fullscreenLayer, PanelHost panelHost) {
        super(activity, photoView, btnList, container, fullscreenLayer, panelHost);
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    @Override
    public void onConfirm() {
        // The report is sent and queued only when a change was shown. Clearing compareShown
        // afterwards keeps a second confirm from reporting again.
        if(this.compareShown){
            ReportInfo info = ReportInfo.create(3, 13);
            info.setModeid1(1);
            info.setModeid2(21);
            info.setDmid2(Integer.toString(selectedIndex));
            DataReport.getInstance().report(info);
            DataReport.getInstance().addToTempList(info);
            compareShown = false;
        }
        this.listener.onConfirm();
    }

    @Override
    public void onCancel() {
        this.listener.onCancel();
    }

    @Override
    public void setupView() {
        // The action must exist before the slider listener is installed, because the listener
        // casts actionQueue to AdjustEffectAction on every change.
        this.actionQueue = new AdjustEffectAction();
        ((AdjustEffectAction) this.actionQueue).setType(1);
        List<Integer> bars = new ArrayList<Integer>();
        bars.add(R.layout.editor_adjust_lenfare);
        this.actionBar5 = (EditorActionBar) inflateBars(bars, R.layout.editor_bar_action);
        this.actionBar5.setListener(this);
        this.actionBar5.setCanDisableFlag(true);
        this.actionBar5.reSetBtnClickable(true);
        this.sizeSeekBar = (SeekBar) this.container.findViewById(R.id.seekbar_cross_size);
        this.numSeekBar = (SeekBar) this.container.findViewById(R.id.seekbar_cross_num);
        // Tags 1 and 2 tell the shared listener which bar moved: 1 sets the size, 2 sets the
        // count.
        this.sizeSeekBar.setTag(1);
        this.numSeekBar.setTag(2);
        CrossflareSeekBarListener l = new CrossflareSeekBarListener(this);
        this.sizeSeekBar.setOnSeekBarChangeListener(l);
        this.numSeekBar.setOnSeekBarChangeListener(l);
        buttonList = (HorizontalButtonView) container.findViewById(R.id.button_list);
        initButtons(buttonList, crossflareItems);
        buttonList.setListener(new CrossflareButtonListener(this));
        this.effectModel = new BlurState();
        this.editorSession.setEffectState(this.effectModel);
        this.parentGroup.addView(this.container);
        this.updateScaleGesture(true);
        if (this.actionQueue != null) {
            // setProgress notifies the listener installed above when the value changes, which
            // pushes 0.5 into the action before it is attached.
            sizeSeekBar.setProgress(50);

            numSeekBar.setProgress(50);

            // isProcessing stays true until CrossflareEffectCallback clears it after the attach
            // completes.
            this.isProcessing = true;
            if (this.actionQueue.isUndoable()) {
                this.fullscreenLayer.removeAllViews();
                this.fullscreenLayer.setVisibility(View.VISIBLE);
            }
            this.actionQueue.setCallback(new CrossflareEffectCallback(this));
            this.actionQueue.attach(this.editorSession, this.toolHelper);
            this.actionBar5.setTitle(R.string.toolbar_crossflare);
            this.listener.onChangeToEffect(R.id.editor_btn_crossflare, R.string.toolbar_crossflare);
            // Marks the first preset as selected in the button row.
            buttonList.setButton(0, false, true, true);
            // Set here so that confirming without touching a slider still sends the usage report.
            compareShown = true;
        }

    }

    /**
     * Builds one ItemHolder per preset, holding its list index and the descriptor's subType. A
     * null or empty vector gives an empty bar, and init, reset and invalidate still run.
     */
    private void initButtons(HorizontalButtonView bar, Vector data) {
        List<ItemHolder> holders = new ArrayList<ItemHolder>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                ItemHolder h = new ItemHolder();
                CrossflareItem d = (CrossflareItem) data.get(i);
                h.checked = d.values.length > 1;
                h.data = d;
                h.index = i;
                h.type = d.subType;
                holders.add(h);
            }
        }
        bar.init(holders);
        bar.reset();
        bar.invalidate();
    }

    static {
        // Eight presets with types 0 to 7, each given the same two-value array.
        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_01star, 0, new int[] { 50,
                50 }));
        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_02star, 1, new int[] { 50,
                50 }));
        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_03star, 2, new int[] { 50,
                50 }));

        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_04star, 3, new int[] { 50,
                50 }));

        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_05star, 4, new int[] { 50,
                50 }));

        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_06star, 5, new int[] { 50,
                50 }));

        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_07star, 6, new int[] { 50,
                50 }));

        crossflareItems.add(new CrossflareItem(R.drawable.ic_crossflare_08star, 7, new int[] { 50,
                50 }));

    }

    final void onSeekReset() {
    }

    @Override
    public void reset2() {
        // With compareShown false, a confirm right after a reset sends no report.
        super.reset2();
        compareShown = false;
        selectedIndex = -1;
    }
}
