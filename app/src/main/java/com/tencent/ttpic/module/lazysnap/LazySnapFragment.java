/*
 * Hosts a paint-to-select screen. onCreate starts an asynchronous image load, and its callback
 * builds the engine and hands it to the FbSelectionController made in onCreateView.
 * Engine-dependent calls such as getMaskBitmap or restoreFromCache therefore work only after that
 * load. Touches arriving at dispatchTouch feed the path overlay and the zoom preview, and
 * bottom-bar changes switch the controller between pen and eraser. A counted progress dialog is
 * shared by the load and the engine's progress callbacks. A LazySnapHost activity receives undo
 * and redo state and supplies crop and cache data.
 */
package com.tencent.ttpic.module.lazysnap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.EditorActionBar;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.PreviewView;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.db.CacheData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.module.editor.fb.FbSelectFieldView2;
import com.tencent.ttpic.module.editor.fb.FbSelectionController;
import com.tencent.ttpic.module.editor.fb.FbSelectionEngine;
import com.tencent.ttpic.module.editor.fb.FbSelectionListener;
import com.tencent.ttpic.module.editor.fb.FbViewListener;
import com.tencent.ttpic.util.AppConstants;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapLoadConfig;
import com.tencent.ttpic.util.BitmapLoadTask;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.GuideConfig;
import com.tencent.ttpic.util.GuideDialogHelper;

public class LazySnapFragment extends Fragment implements HorizontalButtonView.ButtonChangeListener,
        FbViewListener, FbSelectionListener {

    public EditorActionBar actionBar;
    FbSelectFieldView2 selectFieldView;
    FbSelectionEngine selectionController;
    HorizontalButtonView buttonView;
    ImageView dragView;

    FbSelectionController selectHelper;

    /**
     * Holds the action bar height from onCreate and is passed as the first argument of
     * showProgress.
     */
    int maxSize = 0;

    //----------------------------------------------------------------------------------------------
    // Preview View
    protected PreviewView previewView;
    /**
     * Finger-path overlay; it is recreated in onActivityCreated and attached or detached by
     * setPathViewVisible.
     */
    protected lazyPathView pathView;
    /**
     * Shared wrap-content params used when the preview and path views are added to the select
     * field's parent.
     */
    protected FrameLayout.LayoutParams layoutParams;

    //----------------------------------------------------------------------------------------------
    private SpinnerProgressDialog progressDialog;
    /**
     * Counts showProgress calls not yet matched by hideProgress; the dialog is dismissed only when
     * this returns to zero.
     */
    private int progressCount = 0;
    private FullscreenDialog guideDialog;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        maxSize = AppUtils.getActionBarHeight(getActivity());
        // The image is loaded only on a fresh start; when state is restored, no load begins here.
        if (savedInstanceState == null) {
            loadImage((Uri) getArguments().getParcelable("uri"), getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb_select_field, container, false);
        selectFieldView = (FbSelectFieldView2) v.findViewById(R.id.fb_selectField);
        selectFieldView.setBackgroundColor(getResources().getColor(R.color.main_bg_color_dark));
        // The controller exists before the load callback gives it an engine, which that callback
        // needs.
        selectHelper = new FbSelectionController(context, selectFieldView, true);

        v.findViewById(R.id.paint_help).setOnClickListener(new GuideClickListener(this));
        actionBar = (EditorActionBar) v.findViewById(R.id.paint_bottom_editactionbar);
        actionBar.showActionButton(true);
        // Undo, redo and the right button start disabled; the host can change them through the
        // public setters below.
        actionBar.setRedoButtonEnabled(false);
        actionBar.setUndoButtonEnabled(false);
        actionBar.setRightButtonEnabled(false);

        buttonView = (HorizontalButtonView) v.findViewById(R.id.paint_bottombar);
        buttonView.setListener(this);
        dragView = (ImageView) v.findViewById(R.id.paint_drag);
        dragView.setOnClickListener(new DragClickListener(this));
        // Pen starts selected; the eraser stays disabled until updateUndoRedoState reports
        // anything to undo or redo.
        buttonView.setButton(R.id.paint_pen, true, false, true);
        buttonView.setEnableByID(R.id.paint_eraser, false);
        return v;
    }

    final void resetDragState() {
        dragView.setSelected(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preview view and its params are built only once, so a second call keeps the existing
        // preview.
        if (previewView == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            previewView = new PreviewView(getActivity());
        }

        // Unlike the preview, the path overlay is replaced on every call, drawn as a translucent
        // white stroke 50 wide.
        pathView = new lazyPathView(getActivity());
        pathView.setColor(0x90ffffff);
        pathView.setStrokeWidth(50);
        pathView.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewView.destroy(null);

        // An engine exists only if an image loaded, hence the check before unregistering and
        // releasing it.
        if (selectionController != null) {
            selectionController.removeListener(this);
            selectionController.release();
        }
    }

    @Override
    public void onPause() {
        pauseSelectField();
        super.onPause();
    }

    private void pauseSelectField() {
        selectFieldView.resetTouch();
        selectFieldView.onPause();
        // Queued after pausing, so the view drops its mask and source bitmaps through its own
        // event queue.
        selectFieldView.queueEvent(new ClearSelectRunnable(this));
    }

    @Override
    public void onResume() {
        // hidden starts false and nothing in this class changes it, so the view resumes here.
        if (!hidden) {
            selectFieldView.onResume();
        }
        super.onResume();
    }

    public void setActionListener(EditorActionBar.ActionChangeListener listener) {
        // The action bar is set in onCreateView; before that, these setters do nothing.
        if (actionBar != null) {
            actionBar.setListener(listener);
        }
    }

    public void setUndoRedoEnabled(boolean undo, boolean redo) {
        if (actionBar != null) {
            actionBar.setUndoButtonEnabled(undo);
            actionBar.setRedoButtonEnabled(redo);
        }
    }

    public void setRightButtonEnabled(boolean enable) {
        if (actionBar != null) {
            actionBar.setRightButtonEnabled(enable);
        }
    }

    public void showProgress(final int tipsRes, final String text) {
        // Shares the fragment's monitor with hideProgress, so the count and the dialog reference
        // change together.
        synchronized (this) {
            // The dialog is built lazily and cannot be cancelled; it is reused while the count
            // stays above zero.
            if (progressDialog == null) {
                progressDialog = new SpinnerProgressDialog(context);
                progressDialog.showTips(false)
                        .useLightTheme(true)
                        .setCancelable(false);
            }
            // Non-empty text is shown as the tip; otherwise the tip is hidden and the message
            // cleared.
            if (!TextUtils.isEmpty(text)) {
                progressDialog.showTips(true);
                progressDialog.setMessage(text);
            } else {
                progressDialog.showTips(false);
                progressDialog.setMessage(null);
            }
            // A failing show() is ignored, but the count still rises, so every call must be
            // matched by hideProgress.
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception ignored) {
            }
            progressCount++;
        }
    }

    public void hideProgress() {
        synchronized (this) {
            // Extra hides clamp at zero. For example, two shows then three hides go 2, 1, 0
            // (dismiss), then -1, which is reset to 0.
            progressCount--;
            if (progressCount <= 0) {
                progressCount = 0;
            }
            if (progressDialog != null && progressCount == 0) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
                // The reference is dropped after dismissal, so the next showProgress builds a new
                // dialog.
                progressDialog = null;
            }
        }
    }

    @Override
    public void onSelectModeChanged(boolean mode) {
    }

    @Override
    public void onProgressVisibilityChanged(boolean visible) {
        // The call is posted to the view so the dialog is shown or hidden on the UI thread.
        selectFieldView.post(new ProgressRunnable(this, visible));
    }

    public void onPreviewReset() {
    }

    public void onPathReset() {
    }

    public Rect getSelectionBounds() {
        // These three getters use the engine directly, so they require the image load to have
        // finished.
        return selectionController.getSelectionRect();
    }

    public Bitmap getMaskBitmap() {
        return selectionController.getMaskBitmap();
    }

    public Bitmap getResultBitmap() {
        return selectionController.getResultBitmap();
    }

    public void undo() { selectHelper.undo(); }

    public void redo() { selectHelper.redo(); }

    @Override
    public void updateUndoRedoState(boolean canRedo, boolean canUndo) {
        // The eraser is enabled once anything can be undone or redone, and nothing here disables
        // it again.
        if (canRedo || canUndo) {
            buttonView.setEnableByID(R.id.paint_eraser, true);
        }
        // The order flips here: the host receives undo first, while this callback receives redo
        // first.
        if (getActivity() instanceof LazySnapHost) {
            ((LazySnapHost) getActivity()).updateUndoAndRedo(canUndo, canRedo);
        }
    }

    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
        pathView.handleTouch(motionEvent);
        // The path view sees every event; only single-pointer events move the select field's touch
        // point and the zoom preview.
        if (motionEvent.getPointerCount() == 1) {
            selectFieldView.setTouchPoint(motionEvent.getX(), motionEvent.getY());
            previewView.updateTouchPoint(
                    motionEvent.getX(), motionEvent.getY());
        }
    }

    @Override
    public void initPreviewBitmap() {
        // Any previous preview bitmap is released. A new square bitmap of zoom_image_preview_size
        // is then shared by the preview view and the select field.
        previewView.destroy(null);
        final int previewSize =
                (int) context.getResources().getDimension(R.dimen.zoom_image_preview_size);
        Bitmap bitmap = Bitmap.createBitmap(previewSize, previewSize,
                Bitmap.Config.ARGB_8888);
        previewView.setBitmapParam(false,
                selectFieldView.getWidth(), selectFieldView.getHeight());
        previewView.setReverseY(true);
        previewView.setImageBitmap(bitmap);
        selectFieldView.setCachedBitmap(bitmap);

        previewView.setZoomFactor(1.01f);
        // The preview's radius follows the controller's eraser radius.
        previewView.setRadius(selectHelper.getRadius(FbSelectionController.MODE_ERASER));
    }

    @Override
    public void setPathViewVisible(boolean visible) {
        // The view is removed from any current parent first, since addView rejects a child that
        // already has one.
        if (pathView.getParent() != null) {
            ((ViewGroup) pathView.getParent()).removeView(pathView);
        }
        if (visible) {
            ((ViewGroup) selectFieldView.getParent()).addView(pathView, layoutParams);
        }
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        // The select field keeps the preview's bitmap only while the preview is attached;
        // detaching clears it.
        if (previewView.getParent() != null) {
            ((ViewGroup) previewView.getParent()).removeView(previewView);
            selectFieldView.setCachedBitmap(null);
        }

        if (visible) {
            ((ViewGroup) selectFieldView.getParent()).addView(previewView, layoutParams);
            selectFieldView.setCachedBitmap(previewView.getBitmap());
        }
    }

    private void loadImage(Uri mImageUri, Context context) {
        // Progress is shown before the task starts and is hidden by ImageLoadCallback.onLoaded.
        showProgress(maxSize, null);
        BitmapLoadConfig config = new BitmapLoadConfig();
        config.sourceType = 2;
        config.targetSize =
                new ContentSize(AppConstants.MAX_IMAGE_WIDTH, AppConstants.MAX_IMAGE_HEIGHT);
        config.showErrorToast = true;
        config.readExif = true;
        config.callback = new ImageLoadCallback(this);
        // The task gets the application context, while the callback keeps a reference to this
        // fragment.
        new BitmapLoadTask(context.getApplicationContext(), null, config).execute(new Uri[]{mImageUri});
    }

    final void restoreFromCache() {
        // Only a LazySnapHost supplies crop and cache data, and only a LazySelectionEngine can
        // apply a cached mask.
        if (getActivity() instanceof LazySnapHost &&
                selectionController instanceof LazySelectionEngine) {
            final LazySnapHost host = (LazySnapHost) getActivity();
            final LazySelectionEngine engine = (LazySelectionEngine) selectionController;
            RectF cropRect = host.getCropRect();
            CacheData cacheData = host.getCacheData();
            if (cacheData != null) {
                // ImageCacheManager runs the restore, which then calls updateSelection on the
                // controller.
                ImageCacheManager.getInstance().post(new CacheRestoreRunnable(this, cacheData, engine, cropRect));
            }
        }
    }

    public void clearSelection() {
        selectHelper.clear();
    }

    /**
     * The tools as they start: the pen chosen and drag mode off.
     */
    public void resetSelection() {
        resetDragState();
        buttonView.setButton(R.id.paint_pen, false, true, true);
    }

    //----------------------------------------------------------------------------------------------
    private boolean hidden = false;

    /**
     * Both branches build the same config, so firstTime only changes the check. With true, the
     * guide shows only if the flag under config.key is unset; with false, as from the help button,
     * it always shows.
     */
    public void showUserGuide(boolean firstTime) {
        GuideConfig config = null;
        if (firstTime) {
            config = new GuideConfig(
                    "prefs_user_guide_lazysnap_select",
                    new int[]{R.drawable.user_guide_paint1, R.drawable.user_guide_paint2, R.drawable.user_guide_paint3});
        } else {
            config = new GuideConfig(
                    "prefs_user_guide_lazysnap_select",
                    new int[]{R.drawable.user_guide_paint1, R.drawable.user_guide_paint2, R.drawable.user_guide_paint3});
        }
        if (config != null) {
            boolean existed = GuideDialogHelper.getPreferences(context).
                    getBoolean(config.key, false);
            if (!firstTime || !existed) {
                guideDialog = GuideDialogHelper.createGuideDialog(getActivity(), config);
                guideDialog.show();
            }
        }
    }

    @Override
    public boolean isDragSelected() {
        return dragView.isSelected();
    }

    @Override
    public void onEditorStateChanged(boolean canUndo, boolean canRedo) {
    }

    /**
     * Any change hides the preview. A real id (not -1) also leaves drag mode, sets pen or eraser
     * mode for those buttons and returns true; -1 returns false.
     */
    @Override
    public boolean onButtonChanged(final int orientation, final int id, View button) {
        boolean catched = false;
        setPreviewVisible(false);
        if (id != -1) {
            resetDragState();
            if (id == R.id.paint_pen) {
                selectHelper.setMode(FbSelectionController.MODE_PEN);
            }
            if (id == R.id.paint_eraser) {
                selectHelper.setMode(FbSelectionController.MODE_ERASER);
            }
            catched = true;
        }
        return catched;
    }

    @Override
    public void onButtonClick(View button) {
    }
}
