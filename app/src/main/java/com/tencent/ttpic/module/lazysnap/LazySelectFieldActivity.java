/*
 * Runs a two-stage photo cutout flow: a select fragment where the user marks a region, then an
 * effect fragment that renders the result for saving. onCreate reads the input and output URIs,
 * the original photo path and rect, the crop rect and the template type and id from the launching
 * intent. showEffectStage caches the selection mask, keyed by a hash of the original photo path,
 * and swaps the select fragment for the effect fragment; backToSelect swaps back, or finishes when
 * no effect stage is open. saveImage renders through the effect fragment and writes the bitmap
 * with a BitmapSaveTask. The activity also feeds both fragments the mask, foreground bitmap, crop
 * rect and cached selection through the host and source methods.
 */
package com.tencent.ttpic.module.lazysnap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.EditorActionBar.ActionChangeListener;
import com.tencent.ttpic.logic.db.CacheData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.util.AppConstants;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.FileHashUtil;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.io.File;
import java.util.ArrayList;

public class LazySelectFieldActivity extends ActivityBase implements LazySnapHost, SelectSource {
    private static final String TAG = LazySelectFieldActivity.class.getSimpleName();
    /**
     * Package-visible and left null when the intent carries no "uri", which is why most methods
     * below check it before use.
     */
    LazySnapFragment selectFragment;
    private LazyEffectFragment effectFragment;
    private ActionBar actionBar;
    private MenuItem shareItem;
    private ProgressDialog progressDialog;
    /**
     * Exif data handed to the save configuration in saveImage; it stays null until setCallback is
     * called.
     */
    private ExifInfo callback;
    private Uri inputUri;
    private Uri outputUri;
    private String orgPhotoPath = null;
    private RectF cropRect = null;
    private Rect orgPhotoRect = null;
    /**
     * Only read from the intent when an input URI exists, so onDestroy can rely on inputUri being
     * non-null whenever this is true.
     */
    private boolean needDel = false;
    /**
     * Path later passed to the effect fragment by applyPendingPath; nothing in this class assigns
     * it.
     */
    String pendingPath;
    private boolean isStale = true;

    public String selFolder;
    public String selId;
    public int selType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputUri = getIntent().getParcelableExtra("uri");
        outputUri = getIntent().getParcelableExtra("output");
        orgPhotoPath = getIntent().getStringExtra("org_photo_path");
        orgPhotoRect = getIntent().getParcelableExtra("org_photo_rect");
        cropRect = getIntent().getParcelableExtra("crop_rect");
        // A missing extra yields -1, so absent and non-positive values both fall back to type 7,
        // which saveImage then reports as media type 6.
        selType = getIntent().getIntExtra("to_template_type", -1);
        if (selType <= 0) {// 参数不合法，使用默认类型
            selType = 7;
        }
        selId = getIntent().getStringExtra("to_template_id");
        // Without an input URI no layout is set and no fragment is installed, so the activity
        // shows nothing to work on.
        if (inputUri != null) {
            needDel = getIntent().getBooleanExtra("need_del", false);
            setContentView(R.layout.activity_lazy);
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.buckle);
            selectFragment = new LazySnapFragment();
            // Capacity 2 matches the two arguments the select fragment receives: the source URI
            // and the delete flag.
            Bundle intent = new Bundle(2);
            intent.putParcelable("uri", inputUri);
            intent.putBoolean("needDel", needDel);
            selectFragment.setArguments(intent);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_select, selectFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The listener is attached again each time fragments resume, rather than once at creation.
        if (selectFragment != null) {
            selectFragment.setActionListener(actionChangeListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (needDel) {
            needDel = false;
            String scheme = inputUri.getScheme();
            if (scheme.toLowerCase().startsWith("file")) {
                try {
                    String sourcePath = inputUri.toString();
                    sourcePath = Uri.decode(sourcePath).substring("file://".length());
                    File sourceFile = new File(sourcePath);
                    sourceFile.delete();
                    // 删除MediaStore中的数据
                    ContentResolver resolver = AppContext.getContext().getContentResolver();
                    resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " = ?",
                            new String[] { sourcePath });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Material cache is released on every destroy, whether or not a source file was deleted.
        ImageCacheManager.getInstance().releaseMaterialCache();
        super.onDestroy();
    }

    @Override
    public void onActivityFinished() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.buckle, menu);
        // The save item starts transparent and disabled; only showEffectStage makes it visible and
        // usable, so saving is only offered during the effect stage.
        shareItem = menu.findItem(R.id.action_share);
        shareItem.setIcon(R.color.transparent);
        shareItem.setEnabled(false);
        if (selectFragment != null) {
            // Recreating the menu also clears any selection in the select fragment.
            selectFragment.resetSelection();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except save, including the home/up arrow, goes through backToSelect, so "up"
        // first leaves the effect stage before it closes the activity.
        switch (item.getItemId()) {
            case R.id.action_share: {
                saveImage();
                break;
            }
            default: {
                backToSelect();
                break;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 comes from ShareActivity started in shareImage. Result 2 is passed on without
        // data, result 3 with its data, and both close this activity; any other result leaves it
        // open.
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case 2: {
                        setResult(resultCode);
                        finish();
                        break;
                    }
                    case 3: {
                        setResult(3, data);
                        finish();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        backToSelect();
    }

    private ActionChangeListener actionChangeListener = new ActionChangeHandler(this);

    @Override
    public void updateUndoAndRedo(boolean canUndo, boolean canRedo) {
        // Skips the update until the select fragment's action bar and the menu's save item both
        // exist.
        if ((selectFragment != null && selectFragment.actionBar == null) || shareItem == null) {
            return;
        }
        // Once any undo or redo step exists the right button is enabled; this method never
        // disables it again.
        if (canUndo || canRedo) {
            isStale = false;
            selectFragment.setRightButtonEnabled(true);
        }
        if (selectFragment != null) {
            selectFragment.setUndoRedoEnabled(canUndo, canRedo);
        }
    }

    @Override
    public Bitmap getSelectBitmap() {
        if (selectFragment != null) {
            return selectFragment.getMaskBitmap();
        }
        return null;
    }

    @Override
    public Rect getSelectPathRect() {
        if (selectFragment != null) {
            return selectFragment.getSelectionBounds();
        }
        return null;
    }

    /**
     * The mask is cached first, while the select fragment is still live and before it is hidden.
     * The save item is then enabled and the effect fragment replaces the effect container, whose
     * visibility is swapped with the select container.
     */
    final void showEffectStage() {
        saveCacheData();
        selectFragment.onPreviewReset();
        shareItem.setIcon(R.drawable.btn_save_light);
        shareItem.setEnabled(true);
        effectFragment = new LazyEffectFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(selectFragment);
        ft.commit();
        findViewById(R.id.main_select).setVisibility(View.GONE);
        findViewById(R.id.main_effect).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_effect, effectFragment).commit();
    }

    private void saveImage() {
        showProgressDialog();
        int mediaType;
        // Maps the template type to a report media type: 5 gives 3, 6 gives 4, and all others,
        // including the default 7, give 6.
        switch (selType) {
            case 5:
                mediaType = 3;
                break;
            case 6:
                mediaType = 4;
                break;
            default:
                mediaType = 6;
        }
        DataReport
                .getInstance().report(ReportInfo.create(14, mediaType));
        ReportInfo info = ReportInfo.create(11, 5);
        info.setModeid1(5);
        info.setDmid2(selId);
        DataReport.getInstance().report(info);
        // effectFragment is non-null here because the save item is enabled only while the effect
        // stage is shown.
        Bitmap bmp = effectFragment.processBitmap();
        BitmapSaveConfig configuration = new BitmapSaveConfig();
        configuration.fileUri = outputUri;
        // ProcessCallback receives both the activity and the rendered bitmap, so it can act on the
        // result once the task has written it.
        configuration.listener = new ProcessCallback(this, bmp);
        configuration.exifInfo = callback;
        BitmapSaveTask task = new BitmapSaveTask(this, configuration);
        task.execute(bmp);
    }

    private void backToSelect() {
        // A non-null effectFragment means the effect stage is showing. Back restores the select
        // stage with undo enabled and redo disabled, and clears the field so the next back
        // finishes the activity.
        if (effectFragment != null) {
            selectFragment.onPathReset();
            selectFragment.setRightButtonEnabled(true);
            shareItem.setIcon(R.color.transparent);
            shareItem.setEnabled(false);
            selectFragment.setUndoRedoEnabled(true, false);
            getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
            findViewById(R.id.main_effect).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_select).setVisibility(View.VISIBLE);
            effectFragment = null;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(selectFragment);
            ft.commit();
        } else {
            finishWithResult();
        }
    }

    final void finishWithResult() {
        // Only a third-party caller that expects a result and uses single-edit mode gets code 2;
        // every other exit reports RESULT_CANCELED.
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            if (!IntentUtil.isSingleEdit(getIntent())) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                setResult(2);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A third-party caller gets the saved path back as a one-element URI list under EXTRA_STREAM,
     * or an empty list if the path is empty. Any other caller is sent to ShareActivity with
     * request code 0, which onActivityResult handles.
     */
    void shareImage(String path) {
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            ArrayList<Uri> retList = new ArrayList<>();
            if (!TextUtils.isEmpty(path)) {
                retList.add(Uri.parse(path));
            }
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_STREAM, retList);
            setResult(2, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            if (!TextUtils.isEmpty(path)) {
                intent.putExtra("image_path", path);
            }
            intent.putExtra("from_module", 5);
            startActivityForResult(intent, 0);
        }
    }

    private void showProgressDialog() {
        // The first call creates an indeterminate, non-cancelable dialog. Later calls reshow the
        // same one until dismissProgressDialog drops it, after which a new one is created.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "正在保存", true, false);
        } else {
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Bitmap getForeBitmap() {
        if (selectFragment != null) {
            return selectFragment.getResultBitmap();
        }
        return null;
    }

    @Override
    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    public CacheData getCacheData() {
        // Looks up the cache row keyed by the hash of the original photo path and reads only the
        // first row. It returns null when there is no path, no row, or an exception; the cursor is
        // closed in every case.
        if (orgPhotoPath == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = MaterialDbHelper.queryCache(FileHashUtil.getHash(orgPhotoPath));
            if (MaterialDbHelper.isValid(cursor) && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                CacheData cacheData = new CacheData();
                cacheData.readFromCursor(cursor);
                return cacheData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MaterialDbHelper.closeCursor(cursor);
        }
        return null;
    }

    final void applyPendingPath() {
        // Does nothing unless the effect stage exists and a non-empty path is pending.
        if (effectFragment != null && !TextUtils.isEmpty(pendingPath)) {
            effectFragment.saveMaterial(pendingPath);
        }
    }

    private void saveCacheData() {
        // Caching needs the select fragment, the original path and non-empty crop and original
        // rects; if any is missing, nothing is written.
        if (selectFragment == null || TextUtils.isEmpty(orgPhotoPath) || cropRect == null || cropRect.isEmpty()
                || orgPhotoRect == null || orgPhotoRect.isEmpty()) {
            return;
        }
        Bitmap mask = selectFragment.getMaskBitmap();
        // The mask's alpha is inverted in place before it is encoded into the cache.
        LazyPaintSelect.reverseBitmapAlpha(mask);
        int pw = mask.getWidth();
        int ph = mask.getHeight();
        CacheData cacheData = new CacheData();
        cacheData.srcUrl = FileHashUtil.getHash(orgPhotoPath);
        cacheData.width = pw;
        cacheData.height = ph;
        // 按原图短边缩放到缓存尺寸
        float mainScale = (float) AppConstants.snapMaskSize / Math.min(orgPhotoRect.width(), orgPhotoRect.height());
        if (orgPhotoRect.width() != orgPhotoRect.height()) {
            cacheData.width = (int) (orgPhotoRect.width() * mainScale);
            cacheData.height = (int) (orgPhotoRect.height() * mainScale);
        }
        // Crop bounds are passed in top, bottom, left, right order, not the usual left, top,
        // right, bottom order.
        byte[] dstRawAlpha = LazyPaintSelect.getSrcAlphaBytes(mask, orgPhotoRect.width(), orgPhotoRect.height(),
                cacheData.width, cacheData.height,
                cropRect.top, cropRect.bottom, cropRect.left, cropRect.right);
        // The saved file path is stored in the record before its values are passed to pruneCache.
        cacheData.filePath = SnapCacheUtil.saveCacheData(orgPhotoPath, dstRawAlpha);
        SnapCacheUtil.pruneCache(cacheData.toValues());
        // The mask is recycled once its alpha bytes have been extracted.
        BitmapUtils.recycle(mask);
    }

    /**
     * Stores the exif data that the next saveImage attaches to its save configuration.
     */
    protected void setCallback(ExifInfo callback) {
        this.callback = callback;
    }
}
