/*
 * Runs the makeup editing screen. It loads the source image with a bitmap load task and hands it
 * to a CosmeticsProcessor for face detection and rendering. The user picks a tab from a horizontal
 * menu, a material from a cursor-backed grid, and a strength from a seek bar. currentTab is the
 * shared state that chooses the loader category, which seek bar shows and whether the adjust
 * button shows, while the adapter's id mappings hold the material chosen per tab. Processor
 * callbacks are posted to the image view, and results are saved by a bitmap save task and then
 * returned to a caller or passed to ShareActivity.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jess.ui.TwoWayGridView;
import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.BubbleSeekBar;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.FaceTagView.OnFaceSelectListener;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.module.editor.beauty.BeautyPanel;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapLoadConfig;
import com.tencent.ttpic.util.BitmapLoadTask;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.TextEditorDialogs;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the processor's CosmeticsCallback, so processing, detection and face-list events
 * arrive through the Cosmetics* methods below. It also serves as the loader callback for the
 * material cursor and the listener for both seek bars.
 */
public class CosmeticsActivity extends ActivityBase implements LoaderManager.LoaderCallbacks, SeekBar.OnSeekBarChangeListener, OnFaceSelectListener, CosmeticsCallback, ActivityFinishListener {
    private static final String TAG = CosmeticsActivity.class.getSimpleName();
    /**
     * Each tip table has three entries and is indexed by the processor's nextParamIndex in
     * showAdjustToast, so that index must stay within 0..2. Icons and texts are paired by
     * position.
     */
    private static int[] eyebrowTipIcons = new int[]{R.drawable.ic_cos_tips_eyebrow_medium, R.drawable.ic_cos_tips_eyebrow_high, R.drawable.ic_cos_tips_eyebrow_low};
    private static int[] eyeTipIcons = new int[]{R.drawable.ic_cos_tips_doubleeye_all, R.drawable.ic_cos_tips_doubleeye_left, R.drawable.ic_cos_tips_doubleeye_right};
    private static String[] eyebrowTipTexts = new String[]{"眉位:中", "眉位:高", "眉位:低"};
    private static String[] eyeTipTexts = new String[]{"双眼", "仅左眼", "仅右眼"};
    /**
     * Decoration added on top of the pack button in initViews. It is animated on window focus and
     * hidden while controls are disabled.
     */
    ImageView heartImage;
    TextView compareButton;
    ScaleableImageView imageView;
    HorizontalButtonView menuButtonView;
    TwoWayGridView buttonList;
    ViewGroup bottomMainBar;
    ViewGroup bottomManualBar;
    SeekBar noseSeekBar;
    SeekBar seekBar;
    /**
     * Owns the source and result bitmaps and the per-tab progress. It is created in onCreate
     * before face detection starts and released in finishEditing.
     */
    CosmeticsProcessor processor;
    CosmeticsListAdapter adapter;
    LoaderManager loaderManager;
    /**
     * Tab code for the active makeup category. 99 means no tab is active (see isNoneTab), and the
     * other values come from getTabForViewId.
     */
    int currentTab;
    /**
     * Exif data kept from the loaded image and written back into every save config.
     */
    ExifInfo filterConfig;
    /**
     * Paths from the last save. shareOrSave reuses them only while both are non-empty, and a seek
     * bar change clears shareSourcePath so the next share saves again.
     */
    String shareSourcePath;
    String sharePath;
    /**
     * Keyed by tab code with string values. The save methods walk it to build one report per
     * applied operation.
     */
    ButtonGroup operationList;
    ActionBar actionBar;
    TextView adjustButton;
    boolean hasFace;
    boolean hasAdjustedNose;
    CosmeticController adjuster;
    ViewGroup operationContainer;
    /**
     * Bottom padding for the progress dialog while isAdjustExpanded holds, worked out in onCreate
     * as list height plus menu bar height minus action bar height.
     */
    private int bottomOffset;
    /**
     * Distance the image moves when the adjust panel opens. It is half of action bar height plus
     * thumbnail list height, and also lifts the adjust toast.
     */
    private int animOffset;
    boolean isAdjustExpanded;
    /**
     * 0 and 2 mean the normal bars are shown and 1 means the manual bar is shown. It is set by
     * changeViewStatusByManual, and back presses are ignored while it is 1.
     */
    private int manualMode;
    private Uri sourceUri;
    private Uri outputUri;
    /**
     * Cleared after one successful delete, so the source file is removed at most once.
     */
    private boolean deleteImage;
    private SpinnerProgressDialog progressDialog;
    private CosmeticsLoadingDialog loadingDialog;
    private MenuItem shareMenuItem;
    /**
     * Starts true and becomes false once the adjust tips have been shown, or at once in onCreate
     * if the stored preference flag is already set.
     */
    private boolean shouldShowAdjustTips = true;
    private TextView tipView;
    private Toast toast = null;

    /**
     * Starts with no tab, the normal (non-manual) mode and the image not shifted.
     */
    public CosmeticsActivity() {
        this.isAdjustExpanded = false;
        this.manualMode = 0;
        this.currentTab = 99;
    }

    /**
     * Raw-typed bridge from the untyped LoaderCallbacks interface to the Cursor overload below.
     */
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tips flag is read from preferences but never written in this class, so if it is ever
        // set, tips stay hidden for later sessions.
        if (PrefsUtil.getPrefs().getBoolean("pref_key_cos_adjust_tips", false)) {
            this.shouldShowAdjustTips = false;
        }
        this.loaderManager = getSupportLoaderManager();
        this.processor = new CosmeticsProcessor(AppContext.getContext(), this);
        // A restored state takes precedence over the launch intent, so the same source image is
        // reused after recreation. The output URI and delete flag are always re-read from the
        // intent.
        if (savedInstanceState != null) {
            String uripath = savedInstanceState.getString("state_uri");
            if (!TextUtils.isEmpty(uripath)) {
                this.sourceUri = Uri.parse(uripath);
            }
        } else {
            this.sourceUri = (Uri) getIntent().getParcelableExtra("uri");
        }
        this.outputUri = (Uri) getIntent().getParcelableExtra("output");
        this.deleteImage = getIntent().getBooleanExtra("delete_image", false);
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayUseLogoEnabled(true);
        this.actionBar.setDisplayShowTitleEnabled(true);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setTitle(R.string.cosmetics);
        setContentView(R.layout.activity_cosmetics);
        this.operationList = new ButtonGroup();
        int listHeight = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.cos_thumb_list_height);
        int barHeight = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
        // Example: an action bar of 56 px and a list of 120 px give animOffset = 88. With a 48 px
        // menu bar, bottomOffset = 120 + 48 - 56 = 112.
        this.animOffset = ((AppUtils.getActionBarHeight(this) + listHeight) / 2);
        this.bottomOffset = ((listHeight + barHeight) - AppUtils.getActionBarHeight(this));
        this.hasFace = true;
        this.menuButtonView = ((HorizontalButtonView) findViewById(R.id.menu));
        this.menuButtonView.setToggleSelf(true);
        this.operationContainer = ((ViewGroup) findViewById(R.id.operation_container));
        this.buttonList = ((TwoWayGridView) findViewById(R.id.button_list));
        this.adapter = new CosmeticsListAdapter(AppContext.getContext(), null, "cosmetics_pack", true);
        this.buttonList.setAdapter(this.adapter);
        this.bottomMainBar = ((ViewGroup) findViewById(R.id.bottom_main_bar));
        this.bottomManualBar = ((ViewGroup) findViewById(R.id.bottom_manual_bar));
        this.seekBar = ((SeekBar) findViewById(R.id.seekbar));
        this.noseSeekBar = ((SeekBar) findViewById(R.id.nose_seekbar));
        this.compareButton = ((TextView) findViewById(R.id.btn_compare));
        this.adjustButton = ((TextView) findViewById(R.id.btn_adjust));
        // The views, adapter and loader manager must all exist by this point. initViews wires
        // listeners to them and starts the material loader.
        initViews();
        showOperationPanel(false);
        // Resets every tab's material mapping before any cursor data arrives, so no grid item
        // appears selected at first.
        clearSelection();

        initSeekBarTips(this.seekBar);
        this.adjustButton.setOnClickListener(new AdjustClickListener(this));
        this.compareButton.setOnTouchListener(new CompareTouchListener(this));
        FaceParam faceParam = (FaceParam) getIntent().getParcelableExtra("face_param");
        // The face parameters from the intent may be absent. Loading and detection run
        // asynchronously, and the result comes back through ImageLoadCallback.
        detectFace(this.sourceUri, faceParam);
    }

    /**
     * Only the source URI is kept across recreation. The processor state and the chosen materials
     * are rebuilt from scratch.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_uri", this.sourceUri.toString());
    }

    /**
     * Tab 2 always shows the separate nose seek bar. Other tabs show the main bar only when
     * entering and when the tab has a material chosen (a mapping above 0), because reset mappings
     * are -9999 or -1.
     */
    private void updateSeekBars(boolean isEnter) {
        if (!isNoneTab()) {
            if (this.currentTab == 2) {
                this.noseSeekBar.setVisibility(View.VISIBLE);
                this.seekBar.setVisibility(View.GONE);
            } else {
                if ((isEnter) && (this.adapter.getIdMapping(this.currentTab) > 0)) {
                    this.seekBar.setVisibility(View.VISIBLE);
                } else {
                    this.seekBar.setVisibility(View.GONE);
                }
                this.noseSeekBar.setVisibility(View.GONE);
            }
        } else {
            this.noseSeekBar.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its layout space. Tips placed under its
     * bottom edge in showAdjustTips therefore stay put.
     */
    final void updateAdjustButtonVisibility() {
        if ((this.processor.isAdjustable(this.currentTab)) && (this.adapter.getIdMapping(this.currentTab) > 0)) {
            this.adjustButton.setVisibility(View.VISIBLE);
        } else {
            this.adjustButton.setVisibility(View.INVISIBLE);
        }
    }

    final void showOperationPanel(boolean isEnter) {
        if (isEnter) {
            this.operationContainer.setVisibility(View.VISIBLE);
            this.buttonList.setVisibility(View.VISIBLE);
            updateSeekBars(isEnter);
            // Numeric visibilities: 0 is VISIBLE and 8 is GONE. The nose tab (2) hides the
            // material grid and shows only its slider.
            this.buttonList.setVisibility(2 != this.currentTab ? 0 : 8);
            updateAdjustButtonVisibility();
        } else {
            this.operationContainer.setVisibility(View.GONE);
            this.buttonList.setVisibility(View.GONE);
            updateSeekBars(isEnter);
            this.adjustButton.setVisibility(View.INVISIBLE);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cosmetics, menu);
        this.shareMenuItem = menu.findItem(R.id.action_share);
        this.shareMenuItem.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Request 0 is the ShareActivity launched by shareResult. Its result codes 2 and 3 are passed
     * on to this screen's caller, the source image is deleted and the screen closes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 2:
                        setResult(2);
                        deleteSourceImage();
                        finishEditing();
                        break;
                    case 3:
                        setResult(3, data);
                        deleteSourceImage();
                        finishEditing();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For a third-party, for-result, single-edit launch, result 2 replaces any result set earlier.
     * The processor is released before finish so its bitmaps are freed even if the activity
     * lingers.
     */
    final void finishEditing() {
        if ((IntentUtil.isFromThirdParty(getIntent())) && (IntentUtil.isForResult(getIntent())) && (IntentUtil.isSingleEdit(getIntent()))) {
            setResult(2);
        }
        this.processor.release();
        finish();
    }

    /**
     * Drops the adapter's cursor and clears the pending operations and the temporary report
     * entries so none of them leak into a later session.
     */
    protected void onDestroy() {
        if (this.adapter != null) {
            this.adapter.changeCursor(null);
            this.adapter.notifyDataSetChanged();
        }
        this.operationList.clear();
        DataReport.getInstance().clearTempList();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The numeric id and R.id.home both lead to the exit confirmation, and the share item
            // leads to shareOrSave.
            case 16908332:
            case R.id.home:
                confirmExit();
                break;
            case R.id.action_share:
                shareOrSave();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // While the manual adjust bar is up (mode 1), the back key is swallowed instead of leaving
        // the screen.
        if (this.manualMode != 1) {
            confirmExit();
        }
    }

    private void confirmExit() {
        // The share item is disabled while controls are off (see setControlsEnabled), and then the
        // screen exits without asking. Otherwise a discard dialog decides.
        if (!this.shareMenuItem.isEnabled()) {
            deleteSourceImage();
            finishEditing();
        } else {
            TextEditorDialogs.createDiscardChangesDialog(this, null, new ExitClickListener(this)).show();
        }
    }

    final void deleteSourceImage() {
        // Only deletes when the caller asked for it with delete_image. Any failure is swallowed,
        // and deleteImage then stays true.
        if ((this.deleteImage) && (this.sourceUri != null)) {
            try {
                File sourceFile = new File(this.sourceUri.getPath());
                FileUtils.deleteFile(sourceFile);
                this.deleteImage = false;
            } catch (Exception e) {
            }
        }
    }

    private void shareOrSave() {
        // Nothing to save until the processor has produced a result.
        if (this.processor.getResultBitmap() == null) {
            return;
        }
        // If an earlier save produced both paths and nothing changed since, it shares those files
        // without saving again.
        if ((!TextUtils.isEmpty(this.shareSourcePath)) && (!TextUtils.isEmpty(this.sharePath))) {
            shareResult(this.sharePath, this.shareSourcePath);
        } else {
            showProgressDialog();
            // Counts each real save in preferences. saveResult below does not touch this counter.
            int count = PrefsUtil.getPrefs().getInt("pref_key_pic_save_count", 0);
            PrefsUtil.getPrefs().edit().putInt("pref_key_pic_save_count", count + 1).apply();
            BitmapSaveConfig config = new BitmapSaveConfig();
            config.contentUri = this.sourceUri;
            config.fileUri = this.outputUri;
            // recycleBitmap is false because the bitmap passed in is the processor's live result,
            // which stays on screen after saving.
            config.recycleBitmap = false;
            config.exifInfo = this.filterConfig;
            config.listener = new SaveResultCallback(this);
            int i = 0;
            // Adds one report per entry in operationList, using the entry's string as dmid2 and
            // mapping the tab key to a mode code. Keys not listed leave modeid2 unset.
            for (int count2 = this.operationList.size(); i < count2; i++) {
                int operation = this.operationList.keyAt(i);
                ReportInfo report = ReportInfo.create(11, 8);
                report.setModeid1(8);
                report.setDmid2((String) this.operationList.get(operation));
                switch (operation) {
                    case 0:
                        report.setModeid2(23);
                        break;
                    case 1:
                        report.setModeid2(24);
                        break;
                    case 2:
                        report.setModeid2(26);
                        break;
                    case 3:
                        report.setModeid2(30);
                        break;
                    case 4:
                        report.setModeid2(27);
                        break;
                    case 6:
                        report.setModeid2(28);
                        break;
                    case 9:
                        report.setModeid2(29);
                        break;
                    case 11:
                        report.setModeid2(25);
                        break;
                    case 12:
                        report.setModeid2(31);
                        break;
                    case 13:
                        report.setModeid2(32);
                        break;
                    case 15:
                        report.setModeid2(43);
                        break;
                    case 99:
                        report.setModeid2(22);
                }
                DataReport.getInstance().addToTempList(report);
            }
            // Sends the batched per-operation reports and then one summary report.
            DataReport.getInstance().reportSavedOperations();
            DataReport.getInstance().report(ReportInfo.create(11, 8));
            BitmapSaveTask task = new BitmapSaveTask(this, config);
            task.execute(new Bitmap[]{this.processor.getResultBitmap()});
        }
    }

    /**
     * Same save and report path as shareOrSave, but it keeps the image out of the media store,
     * does not count the save, and sends the result to CosmeticsSaveListener.
     */
    final void saveResult() {
        showProgressDialog();
        BitmapSaveConfig config = new BitmapSaveConfig();
        config.contentUri = this.sourceUri;
        config.fileUri = this.outputUri;
        config.recycleBitmap = false;
        config.addToMediaStore = false;
        config.exifInfo = this.filterConfig;
        config.listener = new CosmeticsSaveListener(this);
        int i = 0;
        for (int count = this.operationList.size(); i < count; i++) {
            int operation = this.operationList.keyAt(i);
            ReportInfo report = ReportInfo.create(11, 8);
            report.setModeid1(8);
            report.setDmid2((String) this.operationList.get(operation));
            switch (operation) {
                case 0:
                    report.setModeid2(23);
                    break;
                case 1:
                    report.setModeid2(24);
                    break;
                case 2:
                    report.setModeid2(26);
                    break;
                case 3:
                    report.setModeid2(30);
                    break;
                case 4:
                    report.setModeid2(27);
                    break;
                case 6:
                    report.setModeid2(28);
                    break;
                case 9:
                    report.setModeid2(29);
                    break;
                case 11:
                    report.setModeid2(25);
                    break;
                case 12:
                    report.setModeid2(31);
                    break;
                case 13:
                    report.setModeid2(32);
                    break;
                case 15:
                    report.setModeid2(43);
                    break;
                case 99:
                    report.setModeid2(22);
            }
            DataReport.getInstance().addToTempList(report);
        }
        DataReport.getInstance().reportSavedOperations();
        DataReport.getInstance().report(ReportInfo.create(11, 8));
        BitmapSaveTask task = new BitmapSaveTask(this, config);
        task.execute(new Bitmap[]{this.processor.getResultBitmap()});
    }

    /**
     * A third-party caller that wants a result gets the saved image URI (if any) in an
     * EXTRA_STREAM list with result 2. Any other caller is sent to ShareActivity with request code
     * 0, which onActivityResult handles.
     */
    final void shareResult(String imagePath, String bitmapS) {
        if ((IntentUtil.isFromThirdParty(getIntent())) && (IntentUtil.isForResult(getIntent()))) {
            ArrayList uris = new ArrayList();
            if (!TextUtils.isEmpty(bitmapS)) {
                uris.add(Uri.parse(bitmapS));
            }
            Intent result = new Intent();
            result.putExtra("android.intent.extra.STREAM", uris);
            setResult(2, result);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            if (!TextUtils.isEmpty(imagePath)) {
                intent.putExtra("image_source_path", imagePath);
            }
            if (!TextUtils.isEmpty(bitmapS)) {
                intent.putExtra("image_path", bitmapS);
            }
            intent.putExtra("from_module", 10);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Hands the image over to another module. A third-party for-result caller instead gets result
     * 2 with an empty stream list. Otherwise result 3 carries the path, module 2, a delete flag
     * and the optional face data.
     */
    final void finishWithFace(String imagePath, FaceParam faceParam) {
        if ((IntentUtil.isFromThirdParty(getIntent())) && (IntentUtil.isForResult(getIntent()))) {
            ArrayList uris = new ArrayList();
            Intent result = new Intent();
            result.putExtra("android.intent.extra.STREAM", uris);
            setResult(2, result);
            finish();
        } else {
            deleteSourceImage();
            Intent i = new Intent();
            i.putExtra("image_path", imagePath);
            i.putExtra("to_module", 2);
            i.putExtra("delete_image", true);
            setResult(3, i);
            if (faceParam != null) {
                i.putExtra("face_param", faceParam);
            }
            DataReport.getInstance().report(ReportInfo.create(18, 14));
            finish();
        }
    }

    /**
     * Dismiss errors, for example after the window is gone, are printed and ignored.
     */
    final void dismissProgressDialog() {
        try {
            if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public boolean isShowingProgressDialog() {
        return (this.progressDialog != null) && (this.progressDialog.isShowing());
    }

    /**
     * Created once and reused. The bottom padding moves the spinner above the raised panel while
     * isAdjustExpanded is true.
     */
    public void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new SpinnerProgressDialog(this);
            this.progressDialog.showTips(false);
            this.progressDialog.useLightTheme(true);
            this.progressDialog.setCancelable(false);
        }
        if (this.isAdjustExpanded) {
            this.progressDialog.setPadding(0, 0, 0, this.bottomOffset);
        } else {
            this.progressDialog.setPadding(0, 0, 0, 0);
        }
        // show can throw if the activity window is no longer valid, so the error is printed and
        // ignored.
        try {
            this.progressDialog.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Source type 2 with EXIF reading and a 960x960 target size. Errors show a toast, and the
     * callback receives the decoded bitmap together with the given face parameters.
     */
    private void detectFace(Uri uri, FaceParam faceParam) {
        showDetectDialog();
        BitmapLoadConfig config = new BitmapLoadConfig();
        config.sourceType = 2;
        config.showErrorToast = true;
        config.readExif = true;
        config.targetSize = new ContentSize(960, 960);
        config.callback = new ImageLoadCallback(this, faceParam);
        BitmapLoadTask task = new BitmapLoadTask(AppContext.getContext(), null, config);
        task.execute(new Uri[]{uri});
    }

    /**
     * The detection dialog cannot be cancelled, so it stays up until dismissDetectDialog is called
     * from the load or detection callbacks.
     */
    private void showDetectDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new CosmeticsLoadingDialog(this);
            this.loadingDialog.setCancelable(false);
        }
        try {
            this.loadingDialog.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    final void dismissDetectDialog() {
        try {
            if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public void onActivityFinished() {
    }

    /**
     * The percentage bubble is attached only when the seek bar's parent is a RelativeLayout.
     * Otherwise it is created but never shown on screen.
     */
    public void initSeekBarTips(View parent) {
        this.tipView = new TextView(this);
        this.tipView.setVisibility(View.INVISIBLE);
        this.tipView.setBackgroundResource(R.drawable.tooltip_bg);
        this.tipView.setText("0%");
        // Gravity 17 centers the text, and the width of at least 45 dp keeps the bubble steady as
        // the digits change.
        this.tipView.setGravity(17);
        this.tipView.setMinimumWidth(AppUtils.dpToPx(this, 45.0f));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        ViewGroup contentView = (ViewGroup) parent.getParent();
        if ((contentView != null) && ((contentView instanceof RelativeLayout))) {
            contentView.addView(this.tipView, lp);
            this.tipView.bringToFront();
        }
    }

    /**
     * Maps each menu button id to its tab code. Unknown ids fall back to 99, the "no tab" value.
     */
    final int getTabForViewId(int id) {
        int result = 99;
        switch (id) {
            case R.id.cosmetic_lips:
                result = 1;
                break;
            case R.id.cosmetic_blush:
                result = 11;
                break;
            case R.id.cosmetic_shadow:
                result = 3;
                break;
            case R.id.cosmetic_nose:
                result = 2;
                break;
            case R.id.cosmetic_pupil:
                result = 9;
                break;
            case R.id.cosmetic_basic:
                result = 0;
                break;
            case R.id.cosmetic_eyeline:
                result = 4;
                break;
            case R.id.cosmetic_eyelash:
                result = 6;
                break;
            case R.id.cosmetic_double_eyelid:
                result = 15;
                break;
            case R.id.cosmetic_hair:
                result = 12;
                break;
            case R.id.cosmetic_eyebrow:
                result = 13;
                break;
        }
        return result;
    }

    private void initViews() {
        BeautyPanel.layoutButtonWidths(this.menuButtonView);
        if ((IntentUtil.isFromThirdParty(getIntent())) && (IntentUtil.isForResult(getIntent()))) {
            // Callers that expect a result back cannot switch to face beauty, so that entry is
            // hidden.
            this.menuButtonView.findViewById(R.id.cosmetic_to_face_beauty).setVisibility(View.GONE);
        }
        // The heart is overlaid on the pack button's image. Rules 5 to 8 align its left, top,
        // right and bottom edges to R.id.image, and rule 14 centers it horizontally.
        ViewGroup packContainer = (ViewGroup) this.menuButtonView.findViewById(R.id.cosmetic_pack);
        if ((packContainer instanceof RelativeLayout)) {
            RelativeLayout packContainerRelative = (RelativeLayout) packContainer;
            this.heartImage = new ImageView(this);
            this.heartImage.setImageResource(R.drawable.ic_cos_auto_heart);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(5, R.id.image);
            params.addRule(6, R.id.image);
            params.addRule(7, R.id.image);
            params.addRule(8, R.id.image);
            params.addRule(14, -1);
            packContainerRelative.addView(this.heartImage, params);
        }
        this.menuButtonView.invalidate();
        this.menuButtonView.setListener(new CosmeticsButtonChangeListener(this));
        this.seekBar.setOnSeekBarChangeListener(this);
        this.noseSeekBar.setOnSeekBarChangeListener(this);
        this.buttonList.setOnItemClickListener(new GridItemClickListener(this));
        // Loader id 5. onCreateLoader uses currentTab, which is still 99 here, to pick the first
        // category.
        this.loaderManager.initLoader(5, null, this);
    }

    private boolean isEyeTab(int tabId) {
        return (13 == tabId) || (15 == tabId);
    }

    /**
     * The eyebrow tab (13) uses processor slot 14 and the eyebrow tips, and every other tab uses
     * the eye tips. Example: paramIndex 0 gives nextParamIndex(tabId, 1), whose value picks both
     * the text and the icon.
     */
    private void showAdjustToast(MaterialMetaData param) {
        int[] tipIcons = eyeTipIcons;
        String[] tipTexts = eyeTipTexts;
        int tabId = this.currentTab;
        switch (this.currentTab) {
            case 13:
                tabId = 14;
                tipIcons = eyebrowTipIcons;
                tipTexts = eyebrowTipTexts;
                break;
        }
        int paramIndex = this.processor.getParamIndex(tabId);
        // Shows a tip only if the tapped material is still the one chosen for this tab.
        if (this.adapter.getIdMapping(this.currentTab) != param.rowId) {
            return;
        }
        int nextParamIndex = this.processor.nextParamIndex(tabId, paramIndex + 1);
        // Cancels any tip still showing so that taps in a row do not queue toasts.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        this.toast = new Toast(AppContext.getContext());
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.cosmetics_toast, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(tipTexts[nextParamIndex]);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(tipIcons[nextParamIndex]);
        this.toast.setView(view);
        // Duration 0 is the short toast length, and gravity 17 centers it, lifted by animOffset to
        // sit above the raised panel.
        this.toast.setDuration(0);
        this.toast.setGravity(17, 0, -this.animOffset);
        this.toast.show();
    }

    /**
     * Drops any pending tip so it does not appear over another screen.
     */
    protected void onPause() {
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        super.onPause();
    }

    final boolean isNoneTab() {
        return this.currentTab == 99;
    }

    /**
     * Returns false without any work when no source image is loaded yet. Otherwise the spinner is
     * shown and the processor's answer is returned.
     */
    final boolean applyMaterial(String previewId, String packId) {
        boolean result = true;
        if (this.processor.getSourceImage() == null) {
            result = false;
        }
        if (result) {
            showProgressDialog();
            result = this.processor.applyMaterial(this.currentTab, previewId, packId);
        }
        return result;
    }

    final void expandImage() {
        // Before Honeycomb the image is moved down by shifting its margins, and isAdjustExpanded
        // is cleared at once. Later versions animate a translation and leave the state update to
        // the animator listener.
        if (!AppUtils.isHoneycombOrLater()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            params.topMargin += this.animOffset;
            params.bottomMargin -= this.animOffset;
            this.imageView.setLayoutParams(params);
            this.isAdjustExpanded = false;
        } else {
            ViewPropertyAnimator.animate(this.imageView).setInterpolator(AnimConfig.SLIDE_IN).setDuration(AnimConfig.SLIDE_OUT).translationYBy(this.animOffset).setListener(new CosmeticsAnimatorListener(this));
        }
    }

    final void collapseImage() {
        // Mirror of expandImage: the image moves up by animOffset, and on the margin path
        // isAdjustExpanded becomes true.
        if (!AppUtils.isHoneycombOrLater()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            params.topMargin -= this.animOffset;
            params.bottomMargin += this.animOffset;
            this.imageView.setLayoutParams(params);
            this.isAdjustExpanded = true;
        } else {
            ViewPropertyAnimator.animate(this.imageView).setInterpolator(AnimConfig.SLIDE_IN).setDuration(AnimConfig.SLIDE_OUT).translationYBy(-this.animOffset).setListener(new ActivityAnimListener(this));
        }
    }

    private void updateGridLayout() {
        // A single row is used unless the processor calls the tab multi-row or the tab is 0, 1 or
        // 12. Rows and height change only when the count differs, which avoids needless relayouts.
        if ((!this.processor.isMultiRow(this.currentTab)) && (this.currentTab != 0) && (this.currentTab != 1) && (this.currentTab != 12)) {
            if (this.buttonList.getNumRows() != 1) {
                this.buttonList.setNumRows(1);
                this.buttonList.setRowHeight(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.cos_tpl_item_height));
            }
        } else if (this.buttonList.getNumRows() != 2) {
            this.buttonList.setNumRows(2);
            this.buttonList.setRowHeight(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.cos_multi_row_height));
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Plays the heart hint on gaining focus only until the auto-anim preference is set, and
        // only while the menu is enabled.
        if ((hasFocus) && (!PrefsUtil.getPrefs().getBoolean("pref_key_cos_auto_anim", false)) && (this.menuButtonView.isEnabled())) {
            Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.cos_auto_heart);
            animation.setAnimationListener(new AutoHeartAnimListener(this));
            this.heartImage.clearAnimation();
            this.heartImage.startAnimation(animation);
        }
    }

    /**
     * Also enables or disables the share item, which confirmExit checks to decide whether to ask
     * before leaving.
     */
    final void setControlsEnabled(boolean enabled) {
        this.shareMenuItem.setEnabled(enabled);
        this.menuButtonView.setEnabled(enabled);
        if (enabled) {
            this.heartImage.setVisibility(View.VISIBLE);
        } else {
            this.heartImage.clearAnimation();
            this.heartImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Processor callbacks are posted to the image view so that the view work runs on the UI
     * thread, whichever thread the processor calls from.
     */
    public void CosmeticsUpdateNotify() {
        this.imageView.post(new ActivityInitTask(this));
    }

    /**
     * Draws the placed face with the makeup chosen so far (none at first). The result comes back
     * through CosmeticsProcessEnd, which closes the dialogs; showProgress shows the spinner meanwhile.
     */
    final void createNormalFace(boolean showProgress) {
        if (showProgress) {
            showProgressDialog();
        }
        this.processor.process();
    }

    public void CosmeticsProcessEnd(Bitmap bitmap) {
        this.imageView.post(new ActivityBitmapTask(this, bitmap));
    }

    /**
     * Clearing every mapping would lose the current tab's and the hair tab's choices, so both are
     * saved first and put back. A current mapping of -1 (the no-tab default) is not restored.
     */
    public void CosmeticsRestTabList() {
        int tabId = this.adapter.getIdMapping(this.currentTab);
        int hairId = this.adapter.getIdMapping(12);
        clearSelection();
        if (tabId != -1) {
            this.adapter.putIdMapping(this.currentTab, tabId);
        }
        this.adapter.putIdMapping(12, hairId);
    }

    /**
     * Lets the processor set the chosen material for one tab.
     */
    public void CosmeticsRestTab(int id, int adapterId) {
        this.adapter.putIdMapping(id, adapterId);
    }

    /**
     * Does nothing unless the adjust button is visible. It then applies the same show-once rule as
     * onLoadFinished, and tab 15 never gets tips.
     */
    public void checkAdjustTips() {
        if (this.adjustButton.getVisibility() == View.VISIBLE) {
            if ((this.shouldShowAdjustTips) && (this.processor.isAdjustable(this.currentTab)) && (this.adapter.getIdMapping(this.currentTab) > 0) && (this.currentTab != 15)) {
                if (!PrefsUtil.getPrefs().getBoolean("pref_key_cos_adjust_tips", false)) {
                    showAdjustTips();
                    this.shouldShowAdjustTips = false;
                } else {
                    hideAdjustTips();
                }
            } else {
                hideAdjustTips();
            }
        }
    }

    /**
     * Removes the tips panel by looking it up by id, so calling this when no tips are showing does
     * nothing.
     */
    public void hideAdjustTips() {
        RelativeLayout tipsContainer = (RelativeLayout) findViewById(R.id.cosmetics_adjust_tips);
        if (tipsContainer != null) {
            ViewGroup parent = (ViewGroup) tipsContainer.getParent();
            if (parent != null) {
                parent.removeView(tipsContainer);
            }
        }
    }

    /**
     * Places the tips panel in the root container just under the adjust button, using that
     * button's current bottom edge as the top margin. The hair tab (12) gets its own wording.
     */
    public void showAdjustTips() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.cosmetics_container);
        RelativeLayout tipsContainer = (RelativeLayout) getLayoutInflater().inflate(R.layout.cosmetics_adjust_tips, null);
        LinearLayout close = (LinearLayout) tipsContainer.findViewById(R.id.close);
        if (this.currentTab == 12) {
            TextView tips = (TextView) tipsContainer.findViewById(R.id.cosmetics_adjust_tips_wording);
            tips.setText(R.string.cosmetics_adjust_tips_hair);
        }
        close.setOnClickListener(new AdjustTipsCloseListener(this, tipsContainer, container));
        int top = this.adjustButton.getBottom();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.setMargins(0, top, 0, 0);
        container.addView(tipsContainer, lp);
    }

    public void CosmeticsDetectFailed() {
        this.imageView.post(new FaceDetectFailHandler(this));
    }

    public void CosmeticsDetectIllegal(int type) {
        this.imageView.post(new FaceIllegalToastRunnable(this, type));
    }

    /**
     * More than one face was found. The posted task lets the user choose one, and the choice comes
     * back through onFaceSelect.
     */
    public void CosmeticsMutiFaceDetect(List faceList) {
        this.imageView.post(new FaceTagViewRunnable(this, faceList));
    }

    /**
     * Shows the spinner while the processor works on the chosen face.
     */
    public void onFaceSelect(FaceParam faceParam) {
        if (this.processor != null) {
            showProgressDialog();
            this.processor.selectFace(faceParam);
        }
    }

    /**
     * -1 marks the no-tab entry and -9999 marks "nothing chosen" for every tab. Checks such as
     * getIdMapping(tab) > 0 treat both as empty.
     */
    public void clearSelection() {
        this.adapter.clearIdMappings();
        this.adapter.putIdMapping(99, -1);
        this.adapter.putIdMapping(3, -9999);
        this.adapter.putIdMapping(4, -9999);
        this.adapter.putIdMapping(6, -9999);
        this.adapter.putIdMapping(0, -9999);
        this.adapter.putIdMapping(11, -9999);
        this.adapter.putIdMapping(9, -9999);
        this.adapter.putIdMapping(1, -9999);
        this.adapter.putIdMapping(2, -9999);
        this.adapter.putIdMapping(12, -9999);
        this.adapter.putIdMapping(13, -9999);
        this.adapter.putIdMapping(15, -9999);
    }

    /**
     * The loader id and bundle are ignored. The category always comes from the current tab at the
     * time the loader is created.
     */
    public Loader onCreateLoader(int i, Bundle bundle) {
        String category = this.processor.getCategory(this.currentTab);
        return MaterialDbHelper.createCursorLoader(getApplicationContext(), "cosmetics", category);
    }

    /**
     * Swaps in the new cursor, tags the adapter with the tab's category, applies the adjust tips
     * rule, then resizes the grid and scrolls it to the item chosen for this tab.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        this.adapter.changeCursor(data);
        String category = this.processor.getCategory(this.currentTab);
        this.adapter.setCategory(category, this.currentTab);
        if ((this.shouldShowAdjustTips) && (this.processor.isAdjustable(this.currentTab)) && (this.adapter.getIdMapping(this.currentTab) > 0) && (this.currentTab != 15)) {
            if (!PrefsUtil.getPrefs().getBoolean("pref_key_cos_adjust_tips", false)) {
                showAdjustTips();
                this.shouldShowAdjustTips = false;
            } else {
                hideAdjustTips();
            }
        } else {
            hideAdjustTips();
        }
        updateGridLayout();
        this.adapter.notifyDataSetChanged();
        int position = this.adapter.findCursorPosition(this.currentTab);
        this.buttonList.setSelection(position);
        this.buttonList.smoothScrollToPosition(position);
    }

    /**
     * Drops the cursor so the adapter no longer refers to a closed one.
     */
    public void onLoaderReset(Loader loader) {
        this.adapter.changeCursor(null);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Work runs only when the finger lifts, not on each step. The tab's progress is stored, the
     * image is rendered again, and the share cache is cleared.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (this.tipView != null) {
            this.tipView.setVisibility(View.GONE);
        }

        if (this.processor.getSourceImage() != null) {
            showProgressDialog();
            this.processor.setProgress(this.currentTab, progress);
            this.processor.process();
            // The nose report is sent only once hasAdjustedNose has been set.
            if ((this.currentTab == 2) && (this.hasAdjustedNose)) {
                DataReport.getInstance().report(ReportInfo.create(19, 9));
            }
            this.shareSourcePath = null;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (tipView != null) {
            this.tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only BubbleSeekBar instances move the bubble. Example: window x of 20, thumb center of 100,
     * bubble width of 60 and thumb offset equal to left padding give leftMargin = 20 + 100 - 30 -
     * 0 = 90.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if ((seekBar == null) || !(seekBar instanceof BubbleSeekBar)) {
            return;
        }
        tipView.setText(progress+"%");
        int[] loc = new int[2];
        seekBar.getLocationInWindow(loc);
        Drawable thumb = ((BubbleSeekBar)seekBar).getThumbDrawable();
        int seek_left = seekBar.getPaddingLeft();
        int seek_top = seekBar.getPaddingTop();
        int seek_thumb = seekBar.getThumbOffset();
        Rect thumbRect = thumb.getBounds();
        int thumb_x = thumbRect.centerX();
        int thumb_y = thumbRect.centerY();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.leftMargin = (int) (loc[0] + thumb_x - tipView.getWidth() / 2.0f - (seek_thumb - seek_left));
        // The bubble sits above the bar: window y, minus top padding, minus bar height, minus 7
        // dp.
        lp.topMargin = (loc[1] - seek_top - seekBar.getHeight() - AppUtils.dpToPx(seekBar.getContext(), 7f));
        tipView.setLayoutParams(lp);
    }

    public void hideActionBar() {
        if ((this.actionBar != null) && (this.actionBar.isShowing())) {
            this.actionBar.hide();
        }
    }

    public void showActionBar() {
        if ((this.actionBar != null) && (!this.actionBar.isShowing())) {
            this.actionBar.show();
        }
    }

    /**
     * Mode 0 exits with the adjust button shown again, mode 1 shows the manual bar, and mode 2
     * exits and moves the image back down.
     */
    public void changeViewStatusByManual(int status) {
        this.manualMode = status;
        switch (this.manualMode) {
            case 0:
                exitManualMode(true);
                break;
            case 1:
                showManualBar();
                break;
            case 2:
                exitManualMode(false);
        }
    }

    public void showFaceDetectFailToast() {
        ExToast.makeText(this, R.string.cosmetics_face_fail, 0).useLightTheme(true).show();
    }

    /**
     * Before Honeycomb the bars are swapped at once. Later versions fade out the main bar, and the
     * listener completes the swap.
     */
    private void showManualBar() {
        if (!AppUtils.isHoneycombOrLater()) {
            hideActionBar();
            this.adjustButton.setVisibility(View.INVISIBLE);
            this.bottomMainBar.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
            this.noseSeekBar.setVisibility(View.GONE);
            this.bottomManualBar.setVisibility(View.VISIBLE);
        } else {
            ViewPropertyAnimator.animate(this.bottomMainBar).setInterpolator(AnimConfig.FADE).alpha(0.0F).setListener(new HideAnimatorListener(this));
        }
    }

    /**
     * On the direct path the adjuster must be set, since it is destroyed and dropped here. The
     * image view's listener is also cleared.
     */
    private void exitManualMode(boolean isInit) {
        if (!AppUtils.isHoneycombOrLater()) {
            this.adjuster.destroy();
            this.adjuster = null;
            showActionBar();
            if (isInit) {
                this.adjustButton.setVisibility(View.VISIBLE);
            } else {
                expandImage();
            }
            this.bottomMainBar.setVisibility(View.VISIBLE);
            updateSeekBarsVisibility();
            this.bottomManualBar.setVisibility(View.GONE);
            this.imageView.setListener(null);
        } else {
            ViewPropertyAnimator.animate(this.bottomManualBar).setInterpolator(AnimConfig.FADE).alpha(0.0F).setListener(new PanelSwitchAnimListener(this, isInit));
        }
    }

    /**
     * The hair tab (12) shows its own label padded with two spaces on each side. Every other tab
     * uses the standard adjust text.
     */
    public void updateAdjustButton(int tabId) {
        if (tabId == 12) {
            String prefFix = "  ";
            String txt = prefFix + getResources().getString(R.string.cosmetics_manual_style_hair) + "  ";
            this.adjustButton.setText(txt);
        } else {
            this.adjustButton.setText(R.string.cos_adjust);
        }
    }

    /**
     * Loads the processor's stored strength into whichever bar the tab uses. The no-tab state
     * leaves both bars alone.
     */
    final void syncSeekBarProgress() {
        switch (this.currentTab) {
            case 2:
                this.noseSeekBar.setProgress(this.processor.getProgress(this.currentTab));
                break;
            case 99:
                break;
            default:
                this.seekBar.setProgress(this.processor.getProgress(this.currentTab));
                break;
        }
    }

    /**
     * Unlike updateSeekBars, this shows the main bar for any tab other than the nose tab, whether
     * or not a material is chosen.
     */
    final void updateSeekBarsVisibility() {
        if (!isNoneTab()) {
            if (this.currentTab == 2) {
                this.noseSeekBar.setVisibility(View.VISIBLE);
                this.seekBar.setVisibility(View.GONE);
            } else {
                this.noseSeekBar.setVisibility(View.GONE);
                this.seekBar.setVisibility(View.VISIBLE);
            }
        } else {
            this.seekBar.setVisibility(View.GONE);
            this.noseSeekBar.setVisibility(View.GONE);
        }
    }
}
