/*
 * Common base for the photo editor's tool panels. Subclasses build their bars with inflateBars,
 * which creates container. apply renders through the PanelHost, and EffectFinishCallback commits
 * the result; cancel reverts the session and runs any pending actionQueue. Both then play the exit
 * animation, whose callbacks report to listener and detach and null container, and both call
 * reset2. setListener must be called before apply or cancel, since both reach listener.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.BooleanCallback;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.PhotoViewWrapper;
import com.tencent.ttpic.module.editor.actions.EditorAction;
import com.tencent.ttpic.module.editor.actions.EditorViewFactory;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.PhaseListener;

import java.util.List;

public abstract class BaseEditor {

    private static final String TAG = BaseEditor.class.getSimpleName();

    protected ViewGroup container;
    protected PhotoView photoView;
    protected RelativeLayout rootLayout;
    protected PhotoViewWrapper photoViewWrapper;
    protected ActionBar actionBar;
    protected HorizontalButtonView buttonView;
    protected ViewGroup parentGroup;
    protected PanelHost editorSession;
    protected FrameLayout fullscreenLayer;

    /**
     * secondBarContainer may end up pointing at the same view as firstBarContainer; see
     * inflateBars.
     */
    protected ViewGroup firstBarContainer;
    protected ViewGroup secondBarContainer;

    /**
     * Pending action that runWithTask executes; EffectFinishCallback sets it to null once a render
     * reports back.
     */
    protected EditorAction actionQueue;

    protected LayoutInflater inflater;
    protected EditorViewFactory toolHelper;
    protected String currentTag;
    public EffectParams listener;
    protected int effectId;
    protected boolean compareShown = false;
    protected boolean isProcessing;

    public BaseEditor(PhotoEditor activity,
                      PhotoView canvas,
                      HorizontalButtonView hButtonView,
                      ViewGroup parentGroup,
                      FrameLayout overlay,
                      PanelHost s) {
        photoView = canvas;
        rootLayout = (RelativeLayout) activity.findViewById(R.id.root);
        photoViewWrapper = (PhotoViewWrapper) activity.findViewById(R.id.outer3d);
        actionBar = activity.getSupportActionBar();
        buttonView = hButtonView;
        this.parentGroup = parentGroup;
        editorSession = s;
        fullscreenLayer = overlay;

        inflater = LayoutInflater.from(parentGroup.getContext());
        toolHelper = new EditorViewFactory(activity, canvas, inflater);
        // Touch starts enabled; updateScaleGesture narrows it once a panel is shown.
        photoView.setTouchEnabled(true);
    }

    public void setListener(EffectParams listener) {
        this.listener = listener;
    }

    public void cancel() {
        // When no preview is ready, a render is requested first with a callback that ignores its
        // result, and revert is called right after the request.
        if (!editorSession.isPreviewReady()) {
            editorSession.render(new EmptyCallback(this), false);
        }
        editorSession.revert();
        // Executes any pending action queue; with none this does nothing.
        runWithTask(null, false);
        PhaseListener callback = new EffectCancelCallback(this);
        AnimConfig.playExitAnimation(photoView.getContext().getApplicationContext(), parentGroup, buttonView, callback);
        reset2();
        photoView.setEnableScaleGesture(true);
    }

    public void apply() {
        // The progress dialog is sized from the panel height, so container must still exist here;
        // it is set to null only when the exit animation completes.
        listener.createProgressDialog(container.getHeight(), null);
        runOnPreview(null, false);
        photoView.setEnableScaleGesture(true);
        PhaseListener callback = new EffectApplyCallback(this);
        AnimConfig.playExitAnimation(photoView.getContext().getApplicationContext(), parentGroup, buttonView, callback);
        reset2();
    }

    public void updateScaleGesture(boolean animation) {
        // Crop keeps photo touch enabled but turns off its scale gesture; every other tool turns
        // photo touch off entirely.
        if (effectId != R.id.editor_btn_crop) {
            photoView.setTouchEnabled(false);
        } else {
            photoView.setEnableScaleGesture(false);
        }
    }

    public abstract void setupView();

    /**
     * Shows the panel's bars, added to parentGroup, or hides them; shown, the photo's own gestures
     * are set as for any tool.
     */
    protected void showPanel(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            updateScaleGesture(true);
        }
    }

    public void onTextChanged(String text) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Builds a fresh container from editor_container and returns the first-row view, or null when
     * firstRowLayout is 0. Each call replaces container and both bar fields.
     */
    public View inflateBars(List<Integer> secondRowLayouts, int firstRowLayout) {
        ViewGroup controlView = null;
        container = (ViewGroup) inflater.inflate(R.layout.editor_container, null, false);

        secondBarContainer = (ViewGroup) container.findViewById(R.id.second_bar_container);
        firstBarContainer = (ViewGroup) container.findViewById(R.id.first_bar_container);

        if (firstRowLayout != 0) {
            controlView = (ViewGroup) inflater.inflate(firstRowLayout, firstBarContainer, false);
            firstBarContainer.addView(controlView);
            firstBarContainer.setVisibility(View.VISIBLE);
        } else {
            // With no first row, the second row is hidden and secondBarContainer is pointed at the
            // first-row container, so the layouts below land there instead.
            secondBarContainer.setVisibility(View.GONE);
            secondBarContainer = firstBarContainer;
        }

        // A null list adds no second-row views.
        if (secondRowLayouts != null) {
            for (Integer layoutId : secondRowLayouts) {
                ViewGroup rowView = (ViewGroup) inflater.inflate(layoutId, secondBarContainer, false);
                secondBarContainer.addView(rowView);
            }
        }
        return controlView;
    }

    public boolean hasPendingChanges() {
        return false;
    }

    /**
     * Always returns true; the render's outcome arrives later through EffectFinishCallback, which
     * also commits the session.
     */
    protected boolean runOnPreview(final Runnable finishTask, final boolean showToolbar) {
        boolean isValid = true;
        BooleanCallback callback = new EffectFinishCallback(this, showToolbar, finishTask);
        editorSession.render(callback, false);
        return isValid;
    }

    protected boolean runWithTask(final Runnable finishTask, final boolean showToolbar) {
        // Returns false and does nothing when actionQueue is null.
        boolean isValid = false;
        if (actionQueue != null) {
            isValid = true;
            actionQueue.execute(new ActionFinishCallback(this, finishTask));
        }
        return isValid;
    }

    public void reset2() {
        compareShown = false;
        currentTag = null;
    }
}
