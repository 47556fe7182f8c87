/*
 * Runs a photo editing screen with a plain editor mode and a makeup mode, selected by launch
 * extras. onCreate reads the extras, builds the PhotoView, PhotoViewWrapper, ActivityCallbacks and
 * EditorPanelController, and registers itself as their callback. onResume reloads the photo in the
 * background every time. Saving always goes through editorController.saveBitmap into a
 * BitmapSaveTask, and its callback leads to sharing, to a face-parameter hand-off or to closing.
 * The shared flags canShare, saving and savedImagePath decide whether share, back and undo/redo
 * act, and results go back to the caller through setResult codes RESULT_OK, 2 or 3.
 */
package com.tencent.ttpic.module.editor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.faceBeauty.FaceBeautyLoader;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.editor.adjust.EffectParams;
import com.tencent.ttpic.module.editor.adjust.ModuleListener;
import com.tencent.ttpic.module.material.LibraryActivity;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.module.share.UnlockDialog;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapLoadConfig;
import com.tencent.ttpic.util.BitmapLoadTask;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.GuideConfig;
import com.tencent.ttpic.util.GuideDialogHelper;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.TextEditorDialogs;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;
import com.tencent.util.DeviceSettings;
import com.tencent.view.ViewContextHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity passes itself as the callback to the photo view, the wrapper and the panel
 * controller, so most tool, touch and stack events from those objects arrive at the methods below.
 */
public class PhotoEditor extends ActivityBase implements EffectParams, ModuleListener, PhotoViewChangeListener, TouchCallback,
        EditorCallback {
    /**
     * Passed as the style argument of createProgressDialog while the photo loads.
     */
    public static final int LOADER_FRAME = 0;
    public static final int LOADER_TEXT = 1;
    private static final String TAG = PhotoEditor.class.getSimpleName();
    /**
     * A single result intent is reused: the early finish in onCreate returns it empty,
     * setOutputUri fills its data, and the share action sets it with RESULT_OK before saving.
     */
    private Intent resultIntent = new Intent();
    /**
     * A non-empty path means the current edit state is already saved, so shareOrSave shares it
     * without saving again; onStackChanged nulls it so any new edit forces a fresh save.
     */
    String savedImagePath;
    /**
     * Cleared in onPause; the share action and handleBackAction do nothing useful while it is
     * false.
     */
    boolean canShare = false;
    /**
     * Set when shareOrSave starts a save, and blocks a second share click while that save runs.
     */
    boolean saving = false;
    EditorPanelController effectsController;
    ActivityCallbacks editorController;
    SpinnerProgressDialog progressDialog;
    String selfPhotoFilter;
    /**
     * Read from the "to_face_beauty" extra; it changes the title, hides undo/redo and reroutes
     * confirm, cancel and face results.
     */
    boolean makeupMode = false;
    HorizontalButtonView effectsMenu;
    PhotoView photoView;
    private FrameLayout effectsActions;
    ExifInfo materialInfo;
    private FaceParam faceParam = null;
    /**
     * Written under the activity lock in onPause, the same lock isShowingProgressDialog takes.
     */
    int pauseState = 0;
    /**
     * -1 marks "not measured yet"; onWindowFocusChanged stores the wrapper height only on the
     * first focus gain.
     */
    private int windowHeight = -1;
    private MenuItem undoItem;
    private MenuItem redoItem;
    private MenuItem shareItem;
    /**
     * Set to the action bar height; showImageAnimation moves the wrapper by exactly this many
     * pixels.
     */
    private int imageShiftOffset;
    int templateType;
    int iconMode;
    private String templateId;
    private boolean deleteImageOnExit;
    private boolean exitedFromOutside;
    private Dialog exitConfirmDialog;
    private Uri photoUri;
    private Uri outputUri;
    private RelativeLayout rootLayout;
    private FullscreenDialog infoDialog;
    private ActionBar actionBar;
    int topMargin;
    private int menuBarHeight;
    PhotoViewWrapper photoViewWrapper;

    /**
     * Bound to the main looper so messages from UnlockDialog are handled on the UI thread.
     */
    private Handler handler = new UnlockDialogHandler(this, Looper.getMainLooper());
    UnlockDialog shareUnlockDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup action bar
        actionBar = getSupportActionBar();
        // The bar starts hidden; toggleActionBar, onEffectDone and showActionBar bring it back
        // later.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.hide();

        makeupMode = getIntent().getBooleanExtra("to_face_beauty", false);
        faceParam = getIntent().getParcelableExtra("face_param");

        if (makeupMode) {
            actionBar.setTitle(R.string.makeup);
        } else {
            actionBar.setTitle(R.string.editor);
        }

        // -1 when the extra is absent; templateId is applied once by applyTemplateFromIntent and
        // then nulled.
        templateType = getIntent().getIntExtra("to_template_type", -1);
        templateId = getIntent().getStringExtra("to_template_id");
        deleteImageOnExit = getIntent().getBooleanExtra("delete_image", false);
        if (makeupMode) {
            // The face beauty loader is initialised only in makeup mode, before any makeup tool
            // can run.
            FaceBeautyLoader.init(getApplicationContext());
            // When another app launched the editor and waits for a result, the shared makeup
            // status is reset.
            if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
                IntentUtil.resetMakeupStatus();
            }
        }

        photoUri = getIntent().getParcelableExtra("uri");
        outputUri = getIntent().getParcelableExtra("output");

        selfPhotoFilter = getIntent().getStringExtra("self_photo_filter");
        // The static context is set before the layout is inflated, so views created by
        // setContentView can read it.
        ViewContextHolder.context = getApplicationContext();
        exitedFromOutside = getIntent().getBooleanExtra("com.tencent.ttpic.extra.EXITED", false);

        // With no filter extra, the device setting can supply a default filter; a non-null
        // selfPhotoFilter counts as an unsaved change and makes finishEditing save before closing.
        if (selfPhotoFilter == null && DeviceSettings.getInstance().isLensFilterEnabled()) {
            selfPhotoFilter = "LensFilter";
        }

        // These two heights are the margins onEffectDone restores on devices older than Honeycomb.
        topMargin = AppUtils.getActionBarHeight(this);
        menuBarHeight = getResources().getDimensionPixelSize(R.dimen.menu_bar_height);

        // no photo to work with
        if (photoUri == null) {
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }

        setContentView(R.layout.activity_editor);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        photoViewWrapper = (PhotoViewWrapper) findViewById(R.id.outer3d);
        photoViewWrapper.setCallBack(this);
        imageShiftOffset = AppUtils.getActionBarHeight(this);

        photoView = (PhotoView) findViewById(R.id.photo_view);
        photoView.setCallback(this);
        // A color window background from the theme is reused for the photo view; any other
        // background type, such as a drawable, falls back to a fixed dark color.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            photoView.setBackgroundColor(typedValue.data);
        } else {
            photoView.setBackgroundColor(
                    getResources().getColor(R.color.main_bg_color_dark));
        }

        effectsMenu = (HorizontalButtonView) findViewById(R.id.effects_menu);

        effectsActions = (FrameLayout) findViewById(R.id.effects_bar_actions);
        photoViewWrapper.tabBar = effectsActions;

        FrameLayout effectToolPanelPicSize =
                (FrameLayout) findViewById(R.id.effect_tool_panel_pic_size);
        // The callbacks object must exist first because it is passed into the panel controller's
        // constructor.
        editorController = new ActivityCallbacks(photoView, this);
        editorController.setPreviewMode(false);

        effectsController = new EditorPanelController(
                this, photoView, effectsMenu, effectToolPanelPicSize, editorController, makeupMode,
                this, photoViewWrapper);
        effectsController.photoWrapper = photoViewWrapper;

        if (photoUri != null && !hasUnsavedChanges()) {
        }

        // The discard dialog is built once here and only shown later by handleBackAction.
        exitConfirmDialog = TextEditorDialogs.createDiscardChangesDialog(this, null,
                new ResetDialogListener(this));
        // The menu starts invisible; showEffectBarAnimation reveals it through AnimConfig.
        findViewById(R.id.effects_menu).setVisibility(View.INVISIBLE);
    }

    /**
     * Deletes the source file only in makeup mode, when the launch asked for it and a uri exists.
     * The flag is cleared only after a successful delete, so repeated calls delete once, while a
     * swallowed exception leaves the flag set and a later call tries again.
     */
    final void deleteImageFile() {
        if (makeupMode && deleteImageOnExit && photoUri != null) {
            try {
                FileUtils.deleteFile(new File(photoUri.getPath()));
                deleteImageOnExit = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * When another app waits for a result, code 2 with the uri list under EXTRA_STREAM is returned
     * unless finishToReset is true on a multi-edit launch; for example a back press (finishToReset
     * true) without the single-edit flag returns RESULT_CANCELED. Every other launch gets
     * RESULT_CANCELED. The first flag is handed to finishEditing as its saveIfNecessary argument.
     */
    final void finishWithResult(boolean openInTuSDKApp, boolean finishToReset, ArrayList uris) {
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            if (!finishToReset || IntentUtil.isSingleEdit(getIntent())) {
                Intent data = new Intent();
                data.putExtra(Intent.EXTRA_STREAM, uris);
                setResult(2, data);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }

        finishEditing(openInTuSDKApp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void createProgressDialog(final int style, final String title) {
        // Posting through runOnUiThread lets load, save and undo callbacks call this from any
        // thread.
        runOnUiThread(new ShowProgressRunnable(this, title, style));
    }

    @Override
    public boolean isShowingProgressDialog() {
        // Locked on the activity so the check does not interleave with onPause updating
        // pauseState.
        synchronized (this) {
            return progressDialog != null && progressDialog.isShowing();
        }
    }

    public void onPanelUpdate(int index) {
        photoViewWrapper.updatePanel(index);
    }

    @Override
    public void showCompareBtn(final boolean show, final int toolType) {
        setCompareMode(show, toolType);
    }

    @Override
    public void onClickMoreButton(String materialType, boolean popLow) {
        // Frame and text open the library with request code 1; onActivityResult reads the chosen
        // template back. Any other material type is ignored.
        if ("frame".equals(materialType)) {
            Intent titleIntent = new Intent(this, LibraryActivity.class);
            titleIntent.putExtra("root_module", "frame");
            titleIntent.putExtra("refer", "backselect");
            startActivityForResult(titleIntent, 1);
        } else if ("text".equals(materialType)) {
            Intent templateIntent = new Intent(this, LibraryActivity.class);
            templateIntent.putExtra("root_module", "text");
            templateIntent.putExtra("refer", "backselect");
            startActivityForResult(templateIntent, 1);
        }
    }

    @Override
    public void toggleActionBar(boolean show) {
        if(show){
            showActionBar();
        }else{
            hideActionBar();
        }
    }

    @Override
    public void onConfirm() {
        // In makeup mode or when launched with the exited flag, confirming saves or shares the
        // image; otherwise it only clears the current tool selection.
        if (makeupMode || exitedFromOutside) {
            shareOrSave();
        } else {
            effectsController.clearSelection();
        }
    }

    @Override
    public void onCancel() {
        // Makeup mode closes without setting a result here. With the exited flag the image is
        // deleted and finishWithResult returns code 2 with a null list to a waiting third-party
        // caller, otherwise RESULT_CANCELED; in the plain editor only the tool selection is
        // cancelled.
        if (makeupMode) {
            closeEditor();
        } else if (exitedFromOutside) {
            deleteImageFile();
            finishWithResult(false, false, null);
        } else {
            effectsController.cancelSelection();
        }
    }

    @Override
    public void checkUserGuide(GuideConfig config) {
        // A config without a key always shows its guide dialog; a keyed config shows only while
        // that preference is not true. This method never writes the preference itself.
        if (config != null) {
            boolean showed = false;
            SharedPreferences prefs = GuideDialogHelper.getPreferences(this);
            if (config.key == null) {
                if (!showed) {
                    infoDialog = GuideDialogHelper.createGuideDialog(this, config);
                    infoDialog.show();
                }
            } else if (!prefs.getBoolean(config.key, showed)) {
                infoDialog = GuideDialogHelper.createGuideDialog(this, config);
                infoDialog.show();
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        runOnUiThread(new DismissProgressRunnable(this));
    }

    /**
     * Shows a progress dialog, then decodes photoUri off the UI thread with EXIF reading on;
     * PhotoLoadCallback receives the result. Because onResume calls this, the photo is reloaded
     * after every return to the screen.
     */
    private void loadPhotoInBackground() {
        createProgressDialog(LOADER_FRAME, null);

        BitmapLoadConfig loadConfig = new BitmapLoadConfig();
        loadConfig.sourceType = 2;
        loadConfig.readExif = true;
        loadConfig.callback = new PhotoLoadCallback(this);

        BitmapLoadTask loadTask = new BitmapLoadTask(getApplicationContext(), null, loadConfig);
        loadTask.execute(photoUri);
    }

    private boolean hasUnsavedChanges() {
        // A pending filter counts as a change even when the edit stack is empty.
        return editorController.hasEdits() || (selfPhotoFilter != null);
    }

    /**
     * Enables and redraws the photo view, then selects a tool only when the action bar is hidden
     * and no tool is active. The filter case matches a resource id, while 9 and 8 are plain codes
     * mapped to the frame and text buttons. templateId is nulled afterwards so the same template
     * is applied only once.
     */
    void applyTemplateFromIntent(int toolType) {
        photoView.active = true;
        photoView.requestRender();

        if (!actionBar.isShowing() && !effectsController.hasActiveTool()) {
            switch (toolType) {
                case R.id.editor_btn_filter:
                    effectsController.selectTool(R.id.editor_btn_filter);
                    break;
                case 9:
                    effectsController.selectTool(R.id.editor_btn_frame);
                    break;
                case 8:
                    effectsController.selectTool(R.id.editor_btn_text);
                    break;
            }
        }

        effectsController.applyText(templateId);
        templateId = null;
    }

    /**
     * finish() only marks the activity to finish, so the compare button, controller release and GC
     * request below still run in this call.
     */
    final void closeEditor() {
        finish();
        photoViewWrapper.showCompareButton(false, 0);
        editorController.release();
        System.gc();
    }

    // return uri of edit photo to our originating app
    void setOutputUri(Uri uri) {
        // A null uri is ignored and the previous result stays in place.
        if (uri != null) {
            resultIntent.setData(uri);
            setResult(RESULT_OK, resultIntent);
        }
    }

    /**
     * Reuses a saved path when one exists; otherwise marks saving, shows progress and saves with
     * isShare true so the save callback continues to sharing.
     */
    private void shareOrSave() {
        if (!TextUtils.isEmpty(savedImagePath)) {
            shareImage(savedImagePath);
        } else {
            saving = true;
            createProgressDialog(0, null);
            saveImage(true);
        }
    }

    /**
     * Editing stops first; a save runs only when a filter is pending and the caller asked for it,
     * otherwise the editor closes at once.
     */
    private void finishEditing(boolean saveIfNecessary) {
        photoView.stopEditing();
        if (selfPhotoFilter != null && saveIfNecessary) {
            createProgressDialog(0, null);
            saveImage(false);
        } else {
            closeEditor();
        }
    }

    /**
     * The controller renders the current bitmap and hands it to the save task through
     * BitmapTaskCallback; the output uri and the EXIF info stored in materialInfo go into the
     * saved file.
     */
    private void saveImage(boolean isShare) {
        BitmapSaveConfig saveConfig = new BitmapSaveConfig();
        saveConfig.listener = new PhotoSaveCallback(this, isShare);
        saveConfig.fileUri = outputUri;
        saveConfig.exifInfo = materialInfo;
        BitmapSaveTask saveTask = new BitmapSaveTask(this, saveConfig);
        editorController.saveBitmap(new BitmapTaskCallback(this, saveTask));
    }

    /**
     * Like saveImage, but the file is not added to the media store and the bitmap is not recycled,
     * so the editor can keep using it; FaceParamSaveCallback carries the face parameters on to the
     * next step.
     */
    private void applyFaceParam(final FaceParam faceParam) {
        BitmapSaveConfig saveConfig = new BitmapSaveConfig();
        saveConfig.listener = new FaceParamSaveCallback(this, faceParam);
        saveConfig.fileUri = outputUri;
        saveConfig.exifInfo = materialInfo;
        saveConfig.addToMediaStore = false;
        saveConfig.recycleBitmap = false;
        BitmapSaveTask saveTask = new BitmapSaveTask(this, saveConfig);
        editorController.saveBitmap(new BitmapTaskRelay(this, saveTask));
    }

    /**
     * A third-party caller waiting for a result gets the path back as a one-item uri list, or a
     * null list when the path is empty. Otherwise ShareActivity opens with request code 0 and
     * from_module 2 in makeup mode or 1 in the editor.
     */
    void shareImage(String imagePath) {
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            ArrayList uris = new ArrayList();
            if (!TextUtils.isEmpty(imagePath)) {
                String path = imagePath;
                uris.add(Uri.parse(path));
            }
            if (uris.size() > 0) {
                finishWithResult(true, false, uris);
            } else {
                finishWithResult(true, false, null);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            intent.putExtra("from_module", makeupMode ? 2 : 1);
            intent.putExtra("image_path", imagePath);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Empty paths are ignored. A waiting third-party caller gets the path as in shareImage; in
     * makeup mode the result is code 3 carrying the image path, target module 10, a delete flag
     * and the face parameters when present; in the plain editor outside a third-party launch
     * nothing happens.
     */
    void onFaceResult(String path, FaceParam param) {
        if (!TextUtils.isEmpty(path)) {
            if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
                ArrayList uris = new ArrayList();
                if (!TextUtils.isEmpty(path)) {
                    uris.add(Uri.parse(path));
                }
                if (uris.size() > 0) {
                    finishWithResult(true, false, uris);
                } else {
                    finishWithResult(true, false, null);
                }
            } else if (makeupMode) {
                deleteImageFile();
                Intent data = new Intent();
                data.putExtra("image_path", path);
                data.putExtra("to_module", 10);
                data.putExtra("delete_image", true);
                setResult(3, data);
                if (param != null) {
                    data.putExtra("face_param", param);
                }
                closeEditor();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from ShareActivity: RESULT_OK only releases the controller, while codes
        // 2 and 3 delete the image, pass the same code on to this activity's caller and close.
        // Request 1 comes from the library: code 3 stores the chosen template type and id for the
        // next template application.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        editorController.release();
                        break;
                    case 2:
                        deleteImageFile();
                        setResult(2);
                        closeEditor();
                        break;
                    case 3:
                        deleteImageFile();
                        setResult(3, data);
                        closeEditor();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (resultCode) {
                    case 3:
                        if (data != null) {
                            templateType = data.getIntExtra("to_template_type", -1);
                            templateId = data.getStringExtra("to_template_id");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sharing is disabled until the screen is ready again, and the progress dialog is kept while a
     * save is running so its completion can still be shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        effectsController.onSave();
        canShare = false;
        boolean isSaving = editorController.isSaving();
        synchronized (this) {
            pauseState = 1;
        }
        if (!isSaving) {
            dismissProgressDialog();
        }
        // Clears the same flag that applyTemplateFromIntent sets before rendering.
        photoView.active = false;
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        editorController.onResume();
        if (photoUri != null) {
            loadPhotoInBackground();
        }

        // If either unlock preference was set while away, an unlock dialog still on screen is
        // dismissed.
        if ((
                PrefsUtil.getPrefs().getBoolean("pref_key_editor_filter_unlock", false) ||
                PrefsUtil.getPrefs().getBoolean("pref_key_beauty_slim_unlock", false))
                && null != shareUnlockDialog && shareUnlockDialog.isShowing()) {

            shareUnlockDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && windowHeight == -1) {
            windowHeight = photoViewWrapper.getHeight();
        }
    }

    @Override
    protected void onDestroy() {
        // The reporter's temporary list is cleared so pending report entries do not outlive this
        // screen.
        dismissProgressDialog();
        photoUri = null;
        // Clear the pending report list
        DataReport.getInstance().clearTempList();
        super.onDestroy();
    }

    @Override
    public void onPhotoViewChange(RectF rect) {
        photoViewWrapper.setPhotoViewBounds(rect);
    }

    /**
     * Undo and redo follow the stack state; outside makeup mode both become visible as soon as
     * either action is possible and both are hidden when neither is.
     */
    @Override
    public void onStackChanged(boolean canUndo, boolean canRedo) {
        savedImagePath = null; // discard dirty cache
        undoItem.setEnabled(canUndo);
        redoItem.setEnabled(canRedo);

        if (!makeupMode) {
            if (canUndo || canRedo) {
                if (!undoItem.isVisible()) {
                    undoItem.setVisible(true);
                }
                if (!redoItem.isVisible()) {
                    redoItem.setVisible(true);
                }
            } else {
                undoItem.setVisible(false);
                redoItem.setVisible(false);
            }
        }
    }

    @Override
    public void onDown() {
        // The compare view is offered on touch when no tool is active or when the active tool type
        // is 3.
        boolean showCompare = !effectsController.hasActiveTool()
                || effectsController.getToolType() == 3;
        editorController.onTouchDown(showCompare, effectsController.getToolType(),
                effectsController.hasUnsavedChanges());
    }

    @Override
    public void onUp() {
        editorController.onTouchUp(effectsController.getToolType());
    }

    @Override
    public void onChangeToEffect(int toolId, int hasChild) {
        // Tool 3 is ignored. For crop, the photo view gets padding on every side with extra space
        // at the bottom; with padding 16 and extra 40 the bottom margin is 56. Then the effect bar
        // is hidden and TabBarCallback continues with the tool id.
        if (toolId != 3) {
            if (toolId == R.id.editor_btn_crop) {
                int padding = getResources()
                        .getDimensionPixelSize(R.dimen.crop_view_padding);
                int paddingExtra = getResources()
                        .getDimensionPixelSize(R.dimen.crop_view_padding_btm_extra);

                RelativeLayout.LayoutParams originLp =
                        (RelativeLayout.LayoutParams) photoView.getLayoutParams();

                originLp.leftMargin = padding;
                originLp.topMargin = padding;
                originLp.rightMargin = padding;
                originLp.bottomMargin = padding + paddingExtra;
                photoView.setLayoutParams(originLp);
            }

            AnimConfig.hideEffectBar(getApplicationContext(), effectsMenu, effectsActions,
                    new TabBarCallback(this, toolId));
        }
    }

    @Override
    public void onEffectActionClick() {
    }

    @Override
    public void onEffectDone(int toolId, boolean isDone16) {
        // Undoes the shift from showImageAnimation: newer devices animate the translation back to
        // 0, older ones restore the margins to the action bar height and menu bar height.
        if (AppUtils.isHoneycombOrLater()) {
            ViewPropertyAnimator.animate(photoViewWrapper)
                    .setDuration(AnimConfig.resetDuration)
                    .setInterpolator(AnimConfig.resetInterpolator)
                    .translationY(0.0F).start();
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) photoViewWrapper.getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.bottomMargin = menuBarHeight;
            photoViewWrapper.setLayoutParams(layoutParams);
        }

        showActionBar();
        // Crop margins added in onChangeToEffect are reset to 0 so the photo fills its area again.
        if (toolId == R.id.editor_btn_crop) {
            RelativeLayout.LayoutParams currentLp =
                    (RelativeLayout.LayoutParams) photoView.getLayoutParams();

            currentLp.leftMargin = 0;
            currentLp.topMargin = 0;
            currentLp.rightMargin = 0;
            currentLp.bottomMargin = 0;
            photoView.setLayoutParams(currentLp);
        }
    }

    @Override
    public void onFilterDone(int toolType, int hasChild) {
    }

    @Override
    public void onEffectAnimationDone(int positionY) {
        // Unless positionY is 3, the compare button is shown only when the edit stack has edits;
        // Integer.MIN_VALUE is passed as its direction.
        effectsController.onResume();
        if (positionY != 3) {
            boolean show = editorController.hasEdits();
            photoViewWrapper.showCompareButton(show, Integer.MIN_VALUE);
        }
    }

    public void showEffectBarAnimation() {
        AnimConfig.showEffectBar(getApplicationContext(), effectsMenu,
                new EffectBarAnimationListener(this));
    }

    public int getOriginalHeight() {
        return 0;
    }

    public int getOriginalWidth() {
        return 0;
    }

    @Override
    public void onActivityFinished() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Undo and redo start disabled until onStackChanged reports a change; in makeup mode they
        // stay hidden throughout.
        getMenuInflater().inflate(R.menu.editor, menu);

        undoItem = menu.findItem(R.id.action_undo);
        redoItem = menu.findItem(R.id.action_redo);
        shareItem = menu.findItem(R.id.action_share);

        undoItem.setEnabled(false);
        redoItem.setEnabled(false);


        if (makeupMode) {
            redoItem.setVisible(false);
            undoItem.setVisible(false);
        }

        // The icon mode can swap the share icon for a save icon.
        if (AppUtils.isPituThemeStyle(iconMode)) {
            shareItem.setIcon(R.drawable.btn_save_light);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Share acts only when ready and no save is in progress; makeup mode first clears
                // the tool selection.
                if (canShare && !saving) {
                    if (makeupMode) {
                        effectsController.clearSelection();
                    }

                    setResult(RESULT_OK, resultIntent);
                    shareOrSave();
                    // When no operation has been recorded, one default record is added, type 11
                    // with mode 2 for makeup or 1 for the editor, so the report sent below is
                    // never empty.
                    if (DataReport.getInstance().getOperationSize() <= 0) {
                        ReportInfo reportInfo;
                        if (makeupMode) {
                            reportInfo = ReportInfo.create(11, 2);
                            reportInfo.setModeid1(2);
                        } else {
                            reportInfo = ReportInfo.create(11, 1);
                            reportInfo.setModeid1(1);
                        }
                        DataReport.getInstance().addToTempList(reportInfo);
                    }
                    DataReport.getInstance().reportSavedOperations();
                }
                break;
            case R.id.action_undo:
                if (!makeupMode) {
                    // The progress dialog covers the undo or redo until its callback runs.
                    createProgressDialog(0, null);
                    editorController.undo(new UndoCallback(this), true);
                }
                break;
            case R.id.action_redo:
                if (!makeupMode) {
                    createProgressDialog(0, null);
                    editorController.redo(new RedoCallback(this));
                }
                break;
            default:
                // Any other item, including the home-up arrow, acts as a back request from the
                // menu.
                handleBackAction(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        handleBackAction(true);
    }

    public void hideActionBar() {
        if (null != actionBar && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        if (null != actionBar && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    /**
     * Returns false and does nothing while sharing is not ready, so a back press has no effect
     * then. A menu request, a press with no active tool, makeup mode or the exited flag leads to
     * exit: unsaved edits open the discard dialog, otherwise the image is deleted and the activity
     * finishes. For example, a back press in the plain editor with a tool open only cancels that
     * tool.
     */
    private boolean handleBackAction(boolean fromGoBack) {
        boolean consume = true;

        if (!canShare) {
            consume = false;
        } else if (!fromGoBack || !effectsController.hasActiveTool() || makeupMode ||
                exitedFromOutside) {

            if (editorController.hasEdits() && TextUtils.isEmpty(savedImagePath)) {
                exitConfirmDialog.show();
            } else {
                deleteImageFile();
                finishWithResult(fromGoBack, true, null);
            }
        } else {
            effectsController.cancelSelection();
        }

        return consume;
    }

    /**
     * True shows the compare button and false hides it, with the direction passed through in both
     * cases.
     */
    void setCompareMode(boolean compareMode, int direction) {
        boolean shouldChange = !compareMode;
        if (!shouldChange) {
            photoViewWrapper.showCompareButton(true, direction);
        } else {
            photoViewWrapper.showCompareButton(false, direction);
        }
    }

    @Override
    public void showImageAnimation(int toolId) {
        // Tool 0 moves the wrapper up by the offset and any other id moves it down. With an offset
        // of 56 and tool 0, older devices get a top margin 56 smaller and a bottom margin 56
        // larger, so the height is kept; newer devices animate translationY by -56.
        int moveY = toolId == 0 ? -imageShiftOffset : imageShiftOffset;

        if (!AppUtils.isHoneycombOrLater()) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) photoViewWrapper.getLayoutParams();
            layoutParams.topMargin += moveY;
            layoutParams.bottomMargin -= moveY;
            photoViewWrapper.setLayoutParams(layoutParams);
        } else {
            ViewPropertyAnimator.animate(photoViewWrapper)
                    .setDuration(AnimConfig.shiftDuration).setInterpolator(AnimConfig.shiftInterpolator)
                    .translationYBy(moveY);
        }
    }

    @Override
    public void showUnlockDialog(int type, int fromMakeup) {
        // Failures while building or showing the dialog are printed and ignored; the field keeps
        // whatever dialog was created.
        try {
            shareUnlockDialog = new UnlockDialog(type, this, handler,
                    fromMakeup);

            shareUnlockDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGotoModule(FaceParam param) {
        // Saves the current bitmap together with the face parameters, then records the matching
        // report entry.
        applyFaceParam(param);

        DataReport.getInstance().report(ReportInfo.create(4, 22));
    }

    @Override
    public FaceParam getInputParam() {
        // Returns the face parameters received in the launch intent, or null when none were
        // passed.
        return faceParam;
    }

}
