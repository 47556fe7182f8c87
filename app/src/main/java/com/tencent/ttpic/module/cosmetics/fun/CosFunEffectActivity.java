/*
 * Loads one photo, detects its faces, applies a chosen "cosfun" material to it and passes the
 * result on to a compare screen or back to the caller. onCreate reads the template id and source
 * URI, fills the material strip through loader 5 and starts an asynchronous bitmap load.
 * CosmeticsProcessor reports progress through the Cosmetics* callbacks, which are reposted to the
 * UI thread through mImageView. applyTemplate runs a material on the loaded bitmap, and saveResult
 * writes the result to a temporary file before gotoCompare. The fields viewStatus,
 * firstFaceSelect, multiFaces and tempImagePath are shared by these steps and decide how back
 * presses, face picking and saving behave.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.FaceTagView;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.cosmetics.ActivityFinishListener;
import com.tencent.ttpic.module.cosmetics.CosmeticController;
import com.tencent.ttpic.module.cosmetics.CosmeticsCallback;
import com.tencent.ttpic.module.cosmetics.CosmeticsProcessor;
import com.tencent.ttpic.module.editor.actions.ScaleableImageView;
import com.tencent.ttpic.util.AnimConfig;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapLoadConfig;
import com.tencent.ttpic.util.BitmapLoadTask;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.DateUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.TextEditorDialogs;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CosFunEffectActivity extends ActivityBase
        implements LoaderManager.LoaderCallbacks<Cursor>,
        FaceTagView.OnFaceSelectListener,
        CosmeticsCallback,
        ActivityFinishListener {

    private static final String TAG = CosFunEffectActivity.class.getSimpleName();
    /**
     * Restored from the saved "state_uri" string when the activity is recreated, otherwise taken
     * from the "uri" extra; onSaveInstanceState dereferences it, so it must be non-null by then.
     */
    private Uri sourceUri;
    private Uri outputUri;
    /**
     * saveResult reuses the existing temp file only when both this and tempImagePath are
     * non-empty.
     */
    String sourcePath;
    /**
     * Path of the saved result image; deleteTempFile clears it when the compare screen returns, so
     * the next save writes a fresh file.
     */
    String tempImagePath;
    ActionBar actionBar;
    private HListView buttonList;
    private ViewGroup operationContainer;
    private LoaderManager loaderManager;

    private SpinnerProgressDialog progressDialog;
    ViewGroup bottomMainBar;
    ViewGroup bottomManualBar;

    /**
     * Passed as EXIF data when the result is saved; its width and height also decide the
     * "cosfun_landscape" extra sent to the compare screen.
     */
    ExifInfo imageSize;
    ScaleableImageView mImageView;
    Matrix matrix;
    TextView adjustButton;
    private TextView nextButton;
    String templateId;
    String templateFolder;
    String cosFunName;
    CosmeticsProcessor cosmeticsManager;
    CosmeticController cosmeticsController;
    FaceTagView faceTagView;
    CosFunMaterialAdapter adapter;
    TextView compareButton;
    /**
     * Bottom padding applied to the progress dialog each time it is shown.
     */
    private int bottomPadding;
    TextView faceAgainButton;
    int topOffset;
    /**
     * Set by changeViewStatusByManual: 0 and 2 hide the manual bar and 1 shows it; while it is 1,
     * back presses are ignored.
     */
    private int viewStatus = 0;
    /**
     * Decides whether the face-again button is shown or hidden again, and is forwarded to the
     * compare screen.
     */
    boolean multiFaces = false;
    /**
     * Starts true. onFaceSelect calls setFaceParam only when it is false and then sets it back to
     * true; handleBack closes the face picker only while it is false.
     */
    boolean firstFaceSelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used to preselect the matching material once the loader finishes, and sent with the save
        // report.
        templateId = getIntent().getStringExtra("to_template_id");

        // A saved URI takes priority over the intent extra, so a recreated activity reopens the
        // same image.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("state_uri");
            if (!TextUtils.isEmpty(uri)) {
                sourceUri = Uri.parse(uri);
            }
        } else {
            sourceUri = getIntent().getParcelableExtra("uri");
        }
        outputUri = getIntent().getParcelableExtra("output");

        loaderManager = getSupportLoaderManager();
        cosmeticsManager = new CosmeticsProcessor(AppContext.getContext(), this);
        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.cosmeticfun);

        setContentView(R.layout.activity_cosmetic_fun_effect);

        final int FIRST_BUTTON_HEIGHT = AppContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.cos_thumb_list_height);
        final int BOTTOM_MENU_BAR_HEIGHT = AppContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.menu_bar_height);
        // Example: with a 56 px action bar and a 100 px thumbnail list, this gives (56 + 100) / 2
        // = 78.
        topOffset = (AppUtils.getActionBarHeight(this) + FIRST_BUTTON_HEIGHT) / 2;
        // Example: a 100 px list plus a 48 px menu bar minus a 56 px action bar gives 92 px.
        bottomPadding = FIRST_BUTTON_HEIGHT + BOTTOM_MENU_BAR_HEIGHT
                - AppUtils.getActionBarHeight(this);

        operationContainer = (ViewGroup) findViewById(R.id.operation_container);
        buttonList = (HListView) findViewById(R.id.button_list);
        // Starts with no cursor; onLoadFinished supplies one once the material query completes.
        adapter = new CosFunMaterialAdapter(AppContext.getContext(), null,
                        "cosmetics_cosFun", true);
        buttonList.setAdapter(adapter);
        bottomMainBar = (ViewGroup) findViewById(R.id.bottom_main_bar);
        bottomManualBar = (ViewGroup) findViewById(R.id.bottom_manual_bar);
        compareButton = (TextView)findViewById(R.id.btn_compare);
        adjustButton = (TextView)findViewById(R.id.btn_adjust);
        nextButton = (TextView)findViewById(R.id.banner_next_btn);
        faceAgainButton = (TextView) findViewById(R.id.btn_face_again);
        adjustButton.setText(R.string.cos_adjust);
        // Needs both the adapter and loaderManager set first, because it attaches the item
        // listener and starts loader 5.
        initBottomList();
        operationContainer.setVisibility(View.VISIBLE);
        buttonList.setVisibility(View.VISIBLE);
        // Selects row -1 in category 99, so nothing is highlighted until onLoadFinished picks a
        // row.
        clearSelection();
        adjustButton.setOnClickListener(new AdjustClickListener(CosFunEffectActivity.this));

        nextButton.setOnClickListener(new NextClickListener(this));
        compareButton.setOnTouchListener(new CompareTouchListener(this));
        faceAgainButton.setOnClickListener(new FaceAgainClickListener(this));
        // Shows the progress dialog and starts the asynchronous load of the source image; the
        // result arrives in ImageLoadCallback.
        detectFace(sourceUri);
    }

    @Override
    protected void onPause() {
        adapter.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_uri", sourceUri.toString());
    }

    /**
     * Deletes the file and any MediaStore row whose DATA column equals the path. Exceptions are
     * printed and ignored, and the path is always cleared so the next save does not reuse it.
     */
    private void deleteTempFile() {
        if (tempImagePath != null) {
            try {
                new File(tempImagePath).delete();
                AppContext.getContext().getContentResolver()
                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?",
                                new String[]{tempImagePath});
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempImagePath = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the compare screen started by gotoCompare. Its temp file is deleted
        // whatever the result. Result 2 finishes with 2, result 3 forwards the returned data, and
        // any other result keeps this screen open.
        switch (requestCode) {
            case 0:
                deleteTempFile();
                switch (resultCode) {
                    case 2:
                        setResult(2);
                        finishWithResult(false);
                        break;
                    case 3:
                        setResult(3, data);
                        finishWithResult(false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The third-party, for-result, single-edit case sets result 2. destoryDialog then sets result
     * 6, which replaces any earlier result because the last setResult wins. The processor is
     * released before finish.
     */
    final void finishWithResult(boolean destoryDialog) {
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())
                && IntentUtil.isSingleEdit(getIntent())) {
            setResult(2);
        }
        if (destoryDialog) {
            setResult(6);
        }
        cosmeticsManager.release();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the cursor from the adapter before the activity goes away.
        if (adapter != null) {
            adapter.changeCursor(null);
            adapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The platform home id and the app's own home id both go through handleBack, and the
        // superclass result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.home:
                handleBack();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the manual adjust bar is up (status 1), back does nothing.
        if (viewStatus != 1) {
            handleBack();
        }
    }

    private void handleBack() {
        // Tries three cases in order: a face picker opened after a face was already chosen is
        // simply closed; an enabled next button means there are edits, so a discard dialog is
        // shown; otherwise the activity finishes with result 6.
        if (faceTagView != null && faceTagView.getVisibility() == View.VISIBLE && !firstFaceSelect) {
            faceTagView.setVisibility(View.GONE);
            if (multiFaces && faceAgainButton != null) {
                faceAgainButton.setVisibility(View.VISIBLE);
            }
        } else if (nextButton.isEnabled()) {
            TextEditorDialogs.createDiscardChangesDialog(this,
                    null, new DiscardDialogListener(this)).show();
        } else {
            finishWithResult(true);
        }
    }

    /**
     * Does nothing until the processor has a result bitmap.
     */
    final void saveResult() {
        if (cosmeticsManager.getResultBitmap() == null) {
            return;
        }
        // When a temp file already exists, it is reused and not encoded again.
        if (!TextUtils.isEmpty(tempImagePath) && !TextUtils.isEmpty(sourcePath)) {
            gotoCompare(sourcePath, tempImagePath);
        } else {
            showProgressDialog();
            // The file name comes from the current compact time; the file is kept out of
            // MediaStore, and the bitmap is not recycled so it stays usable after saving.
            tempImagePath = DeviceInfo.getPhotoPath(DateUtils.currentCompactTime());
            Uri uri = Uri.fromFile(new File(tempImagePath));
            BitmapSaveConfig config = new BitmapSaveConfig();
            config.contentUri = sourceUri;
            config.fileUri = uri;
            config.recycleBitmap = false;
            config.addToMediaStore = false;
            config.exifInfo = imageSize;
            config.listener = new ImageSaveListener(this);
            // Reports the save event with mode ids 9 and 42 and the template id before the
            // asynchronous write starts.
            ReportInfo reportInfo = ReportInfo.create(11, 9);
            reportInfo.setModeid1(9);
            reportInfo.setModeid2(42);
            reportInfo.setDmid2(templateId);
            DataReport.getInstance().report(reportInfo);
            new BitmapSaveTask(this, config).execute(cosmeticsManager.getResultBitmap());
        }
    }

    private void gotoCompare(String image1, String image2) {
        // Callers from third-party apps that expect a result receive result 2 with a list holding
        // the parsed image2, and no compare screen is opened. Everyone else goes to
        // CosFunCompareActivity under request 0, which onActivityResult handles.
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (!TextUtils.isEmpty(image2)) {
                uris.add(Uri.parse(image2));
            }

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            setResult(2, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CosFunCompareActivity.class);
            if (!TextUtils.isEmpty(image1)) {
                intent.putExtra("image_source_path", image1);
            }
            if (!TextUtils.isEmpty(image2)) {
                intent.putExtra("image_path", image2);
            }
            if (outputUri != null) {
                intent.putExtra("output", outputUri);
            }
            intent.putExtra("to_template_folder", templateFolder);
            intent.putExtra("cosfun_id", templateId);
            intent.putExtra("cosfun_name", cosFunName);
            // When imageSize is null the landscape extra is left out entirely.
            if (imageSize != null) {
                if (imageSize.imageWidth < imageSize.imageHeight) {
                    intent.putExtra("cosfun_landscape", true);
                } else {
                    intent.putExtra("cosfun_landscape", false);
                }
            }
            intent.putExtra("cosfun_multifaces", multiFaces);
            intent.putExtra("from_module", 16);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Dismiss failures are printed and ignored, so this can be called even if the dialog was never
     * created.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showProgressDialog() {
        // Created lazily once and then reused, as a non-cancelable light spinner with tips off;
        // the padding is set again on every show, and show failures are swallowed.
        if (progressDialog == null) {
            progressDialog = new SpinnerProgressDialog(this);
            progressDialog.showTips(false);
            progressDialog.useLightTheme(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setPadding(0, 0, 0, bottomPadding);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detectFace(Uri uri) {
        showProgressDialog();
        // Loads the source with EXIF, scaled toward 960x960, and shows an error toast if the load
        // fails.
        BitmapLoadConfig config = new BitmapLoadConfig();
        config.sourceType = 2;
        config.showErrorToast = true;
        config.readExif = true;
        config.targetSize = new ContentSize(960, 960);
        config.callback = new ImageLoadCallback(this);
        new BitmapLoadTask(AppContext.getContext(), null, config).execute(uri);
    }

    @Override
    public void onActivityFinished() {
    }

    /**
     * Loader id 5 must match the id used by initLoader; onCreateLoader ignores the id it receives.
     */
    private void initBottomList() {
        buttonList.setOnItemClickListener(new MaterialItemClickListener(this));
        loaderManager.initLoader(5, null, this);
    }

    /**
     * Returns false without showing the dialog when no source bitmap is loaded. Otherwise the
     * material in category 99 is read from folder + "/cosfun", for example "/m/abc" becomes
     * "/m/abc/cosfun".
     */
    final boolean applyTemplate(String filePath, String folder) {
        if (cosmeticsManager.getSourceBitmap() == null)
            return false;

        showProgressDialog();
        return cosmeticsManager.applyMaterial(99, "cosfun", folder + "/cosfun");
    }

    /**
     * Every processor callback is reposted with mImageView.post so that it runs on the UI thread;
     * mImageView must therefore be set before the processor reports back.
     */
    @Override
    public void CosmeticsUpdateNotify() {
        mImageView.post(new UpdateNotifyRunnable(this));
    }

    @Override
    public void CosmeticsProcessEnd(Bitmap bmp) {
        mImageView.post(new ProcessEndRunnable(this, bmp));
    }

    @Override
    public void CosmeticsDetectFailed() {
        mImageView.post(new DetectFailedRunnable(this));
    }

    @Override
    public void CosmeticsDetectIllegal(int error) {
        mImageView.post(new DetectIllegalRunnable(this, error));
    }

    /**
     * Tab callbacks have no meaning on this screen and are left empty.
     */
    @Override
    public void CosmeticsRestTabList() {
    }

    @Override
    public void CosmeticsRestTab(int tabId, int tabType) {
    }

    @Override
    public void CosmeticsMutiFaceDetect(List list) {
        mImageView.post(new MultiFaceDetectRunnable(this, list));
    }

    @Override
    public void onFaceSelect(FaceParam param) {
        if (cosmeticsManager != null) {
            showProgressDialog();
            // When firstFaceSelect is false, the choice becomes the working face and the flag is
            // reset; any later pick goes through changeFace.
            if (!firstFaceSelect) {
                firstFaceSelect = true;
                cosmeticsManager.setFaceParam(param);
            } else {
                cosmeticsManager.changeFace(param);
            }
        }
    }

    /**
     * The enabled state of the next button also tells handleBack whether there are edits to
     * discard.
     */
    final void setButtonsEnabled(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
        bottomMainBar.setEnabled(isEnabled);
        bottomManualBar.setEnabled(isEnabled);
    }

    public void clearSelection() {
        // 99 is the category key used for the material strip throughout this activity.
        adapter.setSelectedItem(99, -1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle arg1) {
        // Queries materials of type "cosmetics" in subcategory "cosmetics_cosFun"; the two -1
        // arguments are passed as given.
        return MaterialDbHelper.createMaterialLoader(getApplicationContext(),
                "cosmetics", "cosmetics_cosFun", -1, -1);
    }

    /**
     * After the cursor is swapped in, the row matching templateId is selected. Because
     * findMetaData falls back to the first row, some row is selected whenever the cursor has rows,
     * and the list then jumps and scrolls to it.
     */
    public void onLoadFinished(Loader loader, Cursor cursor) {
        adapter.changeCursor(cursor);
        adapter.setCategory("cosmetics_cosFun", 99);
        MaterialMetaData metadata = findMetaData(this.templateId, adapter.getCursor());
        if (metadata != null) {
            adapter.setSelectedItem(99, metadata.rowId);
        }
        int position = adapter.getSelectedPosition(99);
        buttonList.setSelection(position);
        adapter.notifyDataSetChanged();
        buttonList.smoothScrollToPosition(position);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
        adapter.changeCursor(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans rows in order with one reused metadata object. Example: ids "a","b","c" with
     * templateId "b" returns at row 1, while "z" returns the first row, "a". Returns null for an
     * invalid or empty cursor.
     */
    private MaterialMetaData findMetaData(String templateId, Cursor cursor) {
        if (!MaterialDbHelper.isValid(cursor) || cursor.getCount() <= 0)
            return null;

        MaterialMetaData metadata = new MaterialMetaData();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            metadata.loadFromCursor(cursor);
            if (metadata.materialId.equals(templateId)) {
                return metadata;
            }
        }

        // 如果没有找到匹配时，默认选第一个
        cursor.moveToFirst();
        metadata.loadFromCursor(cursor);
        return metadata;
    }

    public void hideActionBar() {
        // Checks the current state first so that repeated calls do nothing.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public void changeViewStatusByManual(int status) {
        viewStatus = status;
        switch (viewStatus) {
            case 0:
                hideManualBar(true);
                break;
            case 1:
                showManualBar();
                break;
            case 2:
                hideManualBar(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void showFaceDetectFailToast() {
        // After the toast, the selected material is cleared so no material looks applied.
        ExToast.makeText(this, R.string.cosmetics_face_fail, Toast.LENGTH_SHORT).useLightTheme(true).show();
        clearSelection();
    }

    private void showManualBar() {
        // Without animations the bars swap at once. With animations only the fade-out of the main
        // bar starts here, and ShowManualBarAnimListener is notified when it ends.
        if (!AppUtils.isAnimationEnabled()) {
            hideActionBar();
            adjustButton.setVisibility(View.INVISIBLE);
            if (multiFaces) {
                faceAgainButton.setVisibility(View.INVISIBLE);
            }
            bottomMainBar.setVisibility(View.GONE);
            bottomManualBar.setVisibility(View.VISIBLE);
        } else {
            ViewPropertyAnimator.animate(bottomMainBar).setInterpolator(AnimConfig.interpolator).alpha(0.0F).setListener(new ShowManualBarAnimListener(this));
        }
    }

    private void hideManualBar(final boolean isAdjust) {
        if (!AppUtils.isAnimationEnabled()) {
            // In the non-animated path cosmeticsController must be non-null, because it is
            // destroyed and cleared before the bars swap.
            cosmeticsController.destroy();
            cosmeticsController = null;
            if (isAdjust) {
                adjustButton.setVisibility(View.VISIBLE);
                if (multiFaces) {
                    faceAgainButton.setVisibility(View.VISIBLE);
                }
            }
            bottomMainBar.setVisibility(View.VISIBLE);
            bottomManualBar.setVisibility(View.GONE);
            mImageView.setListener(null);
        } else {
            ViewPropertyAnimator.animate(bottomManualBar).setInterpolator(AnimConfig.interpolator).alpha(0.0F).setListener(new HideManualBarAnimListener(this, isAdjust));
        }
    }

    /**
     * Returns result 3 with target module 10, the source path and, when one was detected, the face
     * parameters, then finishes normally.
     */
    public void gotoCosmetics() {
        DataReport.getInstance().report(
                ReportInfo.create(23, 6));
        Intent intent = new Intent();
        intent.putExtra("to_module", 10);
        intent.putExtra("image_path", sourceUri.getPath());
        FaceParam faceParam = cosmeticsManager.getFaceParam();
        if (faceParam != null) {
            intent.putExtra("face_param", faceParam);
        }
        if (outputUri != null) {
            intent.putExtra("output", outputUri);
        }
        setResult(3, intent);
        finishWithResult(false);
    }
}
