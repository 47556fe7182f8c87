/*
 * Runs the effect-selection screen: a horizontal material list filled by a cursor loader, a
 * background view that shows the processed composite, and a PicFrameView foreground that shows the
 * cut-out. onCreate takes the source and selected bitmaps from the host activity and hands them to
 * a LazySnapController. Every material choice, whether from the list, the library screen or the
 * first cursor load, goes through selectMaterial, which shows a progress dialog and asks the
 * controller to load parameters asynchronously. onResultReady then posts a refresh, and
 * refreshPreview places the alpha result and swaps in a new background bitmap. The selection
 * itself is shared state held in the host's selType, selFolder and selId fields.
 */
package com.tencent.ttpic.module.lazysnap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.microrapid.opencv.LazyPaintSelect;
import com.tencent.ttpic.common.view.EditorTabBar;
import com.tencent.ttpic.common.view.Space;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.db.CacheData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.util.AppConstants;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapLoadConfig;
import com.tencent.ttpic.util.BitmapLoadTask;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.FileHashUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;
import com.tencent.view.ViewContextHolder;
import com.tencent.view.ViewManager;

import it.sephiroth.android.library.widget.HListView;

/**
 * Serves as loader callback, tab listener, process callback and result listener. Several fields
 * are package-private so that the helper listeners built with this fragment can read and change
 * them.
 */
@SuppressLint("NewApi")
public class LazyEffectFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, EditorTabBar.TabChangeListener, LazyProcessCallback, ResultListener {
    private LoaderManager loaderManager;
    HListView templateBar;
    private Button changePhotoButton;
    private PicFrameView foregroundView;
    private View backgroundView;
    private SpinnerProgressDialog progressDialog;
    private EditorTabBar tabBar;

    /**
     * Holds one of the lazy_effect view ids rather than a type number; getFolderByType maps it to
     * a folder key, and 0 falls through to the scene folder.
     */
    private int effectId = 0;
    boolean isReady = true;

    /**
     * The composite currently set as background. This fragment owns it and recycles it when
     * refreshPreview replaces it or in onDestroy.
     */
    private Bitmap lastBitmap = null;
    /**
     * Makes layoutForeground set the foreground margins and initial scale only on its first run.
     */
    private boolean firstLayout = true;
    /**
     * Fit scale from source pixels to view pixels, set by layoutForeground; renderSelection draws
     * with the inverse to get back to source size.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private RectF initialRect = new RectF();
    private RectF fittedRect = new RectF();
    /**
     * Despite its name, this holds the action bar height, which applySelection passes as the
     * progress dialog's top margin.
     */
    private int displayMode = 0;

    float touchX;
    float touchY;
    /**
     * True once a material is applied while the scene effect is active. It keeps the foreground
     * focused in refreshPreview, and it makes selectMaterial clear the foreground when leaving the
     * scene effect.
     */
    boolean sceneSelected = false;
    private Rect selectPathRect;

    /**
     * Ensures the host's stored selection is applied on the first cursor load only.
     */
    private boolean needsInitialSelect = true;
    /**
     * Stays 0 until the first layoutForeground; it is passed to placeBitmap for the first
     * placement of the cut-out.
     */
    private float initialScaleX = 0f;
    private float initialScaleY = 0f;

    LazySnapAdapter adapter;
    LazySnapController matting;
    /**
     * Cleared once a picture from the picker has been handed to downloadMaterial.
     */
    boolean autoRestore = true;

    private View.OnTouchListener touchListener = new ForegroundTouchListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity hostActivity = getActivity();
        // Both locals are the same activity; only its application context is stored globally.
        Context appContext = getActivity();
        ViewContextHolder.context = appContext.getApplicationContext();
        displayMode = AppUtils.getActionBarHeight(appContext);

        // Images are taken only on a fresh start from a SelectSource host; otherwise matting stays
        // null, and refreshPreview, selectMaterial and downloadMaterial skip their controller
        // work.
        if (savedInstanceState == null && hostActivity instanceof SelectSource) {
            SelectSource source = (SelectSource) hostActivity;
            Bitmap bitmap = source.getSelectBitmap();
            Bitmap selected = source.getForeBitmap();
            selectPathRect = source.getSelectPathRect();
            // The controller needs both bitmaps. If either is missing, whichever one was returned
            // is recycled, because nothing else will own it.
            if (bitmap != null && selected != null) {
                matting = new LazySnapController(appContext);
                matting.setListener(this);
                matting.setImages(bitmap, selected);
            } else {
                BitmapUtils.recycle(bitmap);
                BitmapUtils.recycle(selected);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb_select_effect, container, false);
        templateBar = (HListView) rootView.findViewById(R.id.templates_choose_bar);
        // Loader id 6 is also restarted by setEffectType and destroyed in onDestroy.
        loaderManager = getActivity().getSupportLoaderManager();
        // effectId must be set before the adapter is built, because the adapter's folder comes
        // from getFolderByType(effectId).
        updateEffectId();
        adapter = new LazySnapAdapter(AppContext.getContext(), null, getFolderByType(effectId), true);
        templateBar.setAdapter(adapter);
        // single choice
        templateBar.setChoiceMode(1);
        templateBar.setOnItemClickListener(new TemplateClickListener(this));
        changePhotoButton = (Button) rootView.findViewById(R.id.btn_changePhoto);
        changePhotoButton.setOnClickListener(new ChangePhotoListener(this));
        backgroundView = rootView.findViewById(R.id.select_effect_background);
        foregroundView = (PicFrameView) rootView.findViewById(R.id.select_effect_foreground);
        foregroundView.setOnTouchListener(touchListener);
        foregroundView.setIsFocused(true);
        tabBar = (EditorTabBar) rootView.findViewById(R.id.paint_bottombar);
        tabBar.setListener(this);
        updateTabSelection();
        // The query result arrives in onLoadFinished, which fills the adapter and applies the
        // initial selection.
        loaderManager.initLoader(6, null, this);
        // Redraw requests from the foreground view come back through onRedraw into refreshPreview.
        foregroundView.setRedrawCallback(this);
        return rootView;
    }

    /**
     * Maps the adapter's category back to the selType numbers used by the host; for example
     * "buckle_art" gives 6, and an unknown key gives -1. updateEffectId sends 7 and -1 alike to
     * the scene effect.
     */
    final int getEffectType() {
        String folder = adapter.getCategoryKey();
        int type;
        if ("buckle_3d".equals(folder)) {
            type = 5;
        } else if ("buckle_art".equals(folder)) {
            type = 6;
        } else if ("buckle_scene".equals(folder)) {
            type = 7;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * The scene id is the default, so any selType other than 5 or 6 selects the scene effect.
     */
    public void updateEffectId() {
        if (getActivity() == null) {
            effectId = 0;
            return;
        }
        effectId = R.id.lazy_effect_scene;
        switch (((LazySelectFieldActivity) getActivity()).selType) {
            case 5:
                effectId = R.id.lazy_effect_3d;
                break;
            case 6:
                effectId = R.id.lazy_effect_art;
                break;
        }
    }

    /**
     * Builds the dialog once and reuses it; the lock on this orders it with hideProgress. A null
     * or empty message hides the tip text instead of showing an empty one.
     */
    public void showProgress(int topMargin, String message) {
        synchronized (this) {
            if (progressDialog == null) {
                progressDialog = new SpinnerProgressDialog(getActivity());
                progressDialog.showTips(false);
                progressDialog.useLightTheme(true);
                progressDialog.setCancelable(false);
            }
            if (!TextUtils.isEmpty(message)) {
                progressDialog.showTips(true);
                progressDialog.setMessage(message);
            } else {
                progressDialog.showTips(false);
                progressDialog.setMessage(null);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Nothing is dismissed without an activity. The content view is swapped for an empty Space
     * before dismissing, and the field is nulled so the next showProgress builds a fresh dialog.
     */
    public void hideProgress() {
        Activity activity = getActivity();
        if (activity != null) {
            synchronized (this) {
                if (progressDialog != null) {
                    progressDialog.setContentView(new Space(activity));
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Request 0 passes results 3 and 2 on to the host and finishes it. Request 2000 loads a picked
     * picture. Request 3000 comes back from the library opened by TemplateClickListener and
     * switches material. The early returns below skip the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            switch (requestCode) {
                case 0:
                    switch (resultCode) {
                        case 3:
                            activity.setResult(3, data);
                            activity.finish();
                            break;
                        case 2:
                            activity.setResult(2);
                            activity.finish();
                            break;
                    }
                    break;
                case 2000:
                    // RESULT_OK here assumes data is present, since it is read without a null
                    // check.
                    if (resultCode == Activity.RESULT_OK) {
                        PicFileStruct material = data.getParcelableExtra("data");
                        if (material != null) {
                            boolean refresh = data.getBooleanExtra("need_del", false);
                            downloadMaterial(material.getPath(), refresh);
                            autoRestore = false;
                        }
                    }
                    break;
                case 3000:
                    switch (resultCode) {
                        case 3:
                            if (data != null) {
                                String materialId = data.getStringExtra("to_template_id");
                                int selType = data.getIntExtra("to_template_type", -1);
                                if (TextUtils.isEmpty(materialId)) {
                                    return;
                                }
                                // Looks up the full material row for the id the library returned.
                                Cursor cursor = MaterialDbHelper.queryMaterial(getActivity(), materialId);
                                if (MaterialDbHelper.isValid(cursor) && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    MaterialMetaData material = new MaterialMetaData();
                                    material.loadFromCursor(cursor);
                                    // The cursor is closed on both branches, and before any early
                                    // return.
                                    MaterialDbHelper.closeCursor(cursor);
                                    String selFolder = material.path;
                                    String id = material.materialId;
                                    // Reselecting the current material changes nothing.
                                    if (id.equals(adapter.getSourceKey())) {
                                        return;
                                    }
                                    // The host's selType must be written before updateEffectId
                                    // reads it; only then are the material applied and the tab
                                    // moved to match.
                                    adapter.setSourceKey(material.materialId);
                                    ((LazySelectFieldActivity) getActivity()).selType = selType;
                                    ((LazySelectFieldActivity) getActivity()).selFolder = selFolder;
                                    ((LazySelectFieldActivity) getActivity()).selId = id;
                                    adapter.notifyDataSetChanged();
                                    updateEffectId();
                                    selectMaterial(material.materialId, material.path);
                                    updateTabSelection();
                                } else {
                                    MaterialDbHelper.closeCursor(cursor);
                                }
                            }
                            break;
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader stops first so no new cursor arrives; then the composite, the adapter cursor
        // and the controller are released. Nulling matting makes later refreshPreview calls skip
        // the foreground step.
        loaderManager.destroyLoader(6);
        BitmapUtils.recycle(lastBitmap);
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        if (matting != null) {
            matting.release();
        }
        matting = null;
        ViewManager.clear();
    }

    @Override
    public void onRedraw() {
        refreshPreview();
    }

    @Override
    public boolean onTabClicked(int index) {
        return false;
    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex, String message) {
        // An old index of -1 is skipped, so only a switch away from an existing tab is reported
        // and fades the list; newIndex goes to the TabAnimationListener attached to the fade.
        if (oldIndex != -1) {
            DataReport.getInstance().report(ReportInfo.create(14, 2));
            Animation fade = AnimationUtils.loadAnimation(templateBar.getContext(), R.anim.fade_out);
            fade.setAnimationListener(new TabAnimationListener(this, newIndex));
            templateBar.startAnimation(fade);
        }
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Works in two stages. First, if alphaResult exists and is not recycled, it is placed in the
     * foreground: the first time through placeBitmap with selectPathRect and the initial scale,
     * after that by a plain bitmap swap. Second, the background composite is rebuilt through
     * processBitmap. The foreground stays focused while a scene is selected or the controller has
     * no origin.
     */
    final void refreshPreview() {
        if (matting != null && matting.alphaResult != null && !matting.alphaResult.isRecycled()) {
            if (foregroundView.needsPlacement()) {
                foregroundView.placeBitmap(matting.alphaResult, selectPathRect, initialScaleX);
                if (sceneSelected || matting.hasNoOrigin()) {
                    foregroundView.setIsFocused(true);
                } else {
                    foregroundView.setIsFocused(false);
                }
            } else {
                foregroundView.setBitmap(matting.alphaResult);
                foregroundView.setWillDrawBitmap(false);
                if (sceneSelected || matting.hasNoOrigin()) {
                    foregroundView.setIsFocused(true);
                } else {
                    foregroundView.setIsFocused(false);
                }
            }
            // Bitmap drawing ends off on both branches; showForeground is the path that turns it
            // back on.
            foregroundView.setWillDrawBitmap(false);
            foregroundView.postInvalidate();
        }
        // The old bitmap is kept until the background points at the new one. If processBitmap
        // returns null, or returns lastBitmap after an OOM, previous equals lastBitmap and nothing
        // is recycled.
        Bitmap previous = lastBitmap;
        Bitmap processed = processBitmap();
        if (processed != null) {
            lastBitmap = processed;
            if (AppUtils.isJellyBeanOrLater()) {
                backgroundView.setBackground(new BitmapDrawable(getResources(), lastBitmap));
            } else {
                backgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), lastBitmap));
            }
        }
        if (previous != lastBitmap) {
            BitmapUtils.recycle(previous);
        }
    }

    /**
     * Shows the unprocessed foreResult as background, or the source bitmap in mask mode, and lets
     * the foreground draw its own bitmap. The controller's bitmaps are read under its lock.
     */
    final void showForeground() {
        synchronized (matting) {
            Bitmap drawable = matting.foreResult;
            if (matting.isMaskMode()) {
                drawable = matting.sourceBitmap;
            }
            if (AppUtils.isJellyBeanOrLater()) {
                backgroundView.setBackground(new BitmapDrawable(getResources(), drawable));
            } else {
                backgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), drawable));
            }
        }
        foregroundView.setWillDrawBitmap(true);
        foregroundView.setIsFocused(true);
        foregroundView.postInvalidate();
    }

    @Override
    public void onResultReady(Bitmap foreResult, Bitmap alphaResult) {
        if (foregroundView != null) {
            foregroundView.post(new RefreshRunnable(this));
        }
    }

    @Override
    public Bitmap getMaskBitmap() {
        foregroundView.setBitmap(matting.maskBitmap);
        foregroundView.postInvalidate();
        Bitmap rendered = renderSelection();
        foregroundView.setBitmap(matting.alphaResult);
        foregroundView.postInvalidate();
        return rendered;
    }

    /**
     * Renders the selection and converts it to alpha bytes, which are saved next to the source
     * path. A CacheData row keyed by the hash of the path is then handed to pruneCache. Nothing is
     * stored when rendering returned null.
     */
    public void saveMaterial(String sourcePath) {
        Bitmap rendered = renderSelection();
        if (rendered != null) {
            int width = rendered.getWidth();
            int height = rendered.getHeight();
            CacheData cacheData = new CacheData();
            cacheData.srcUrl = FileHashUtil.getHash(sourcePath);
            cacheData.filePath = SnapCacheUtil.saveCacheData(sourcePath,
                    LazyPaintSelect.getSrcAlphaBytes(rendered, width, height, width, height, 0f, 1f, 0f, 1f));
            cacheData.width = width;
            cacheData.height = height;
            SnapCacheUtil.pruneCache(cacheData.toValues());
            BitmapUtils.recycle(rendered);
        }
    }

    /**
     * Draws the foreground view into a new ARGB bitmap the size of foreResult, scaling by the
     * inverse fit scale. For example, a source fitted at 0.5 is drawn at 2x, so view pixels map
     * back to source pixels. Returns null when there is no foreResult, on OOM, or on any other
     * exception.
     */
    public Bitmap renderSelection() {
        Bitmap result = null;
        try {
            synchronized (matting) {
                if (matting.foreResult != null) {
                    Bitmap bitmap = Bitmap.createBitmap(matting.foreResult.getWidth(), matting.foreResult.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Flag 1 is Paint.ANTI_ALIAS_FLAG.
                    Paint paint = new Paint(1);
                    paint.setDither(true);
                    paint.setFilterBitmap(false);
                    paint.setAntiAlias(true);
                    canvas.save();
                    foregroundView.drawTo(canvas, 1f / scaleX, 1f / scaleY, paint);
                    canvas.restore();
                    result = bitmap;
                }
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Renders the selection, then lets LazyPaintSelect.ProcessBitmap combine foreResult into it in
     * place. Java monitors are reentrant, so the nested lock taken in renderSelection does not
     * block. On OOM it returns lastBitmap, so refreshPreview keeps the current background.
     */
    public Bitmap processBitmap() {
        Bitmap current = null;
        if (matting != null) {
            try {
                synchronized (matting) {
                    if (matting.foreResult != null) {
                        Bitmap rendered = renderSelection();
                        LazyPaintSelect.ProcessBitmap(matting.foreResult, rendered);
                        current = rendered;
                    }
                }
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                current = lastBitmap;
            } catch (Exception e) {
            }
        }
        return current;
    }

    /**
     * Any unknown id, including 0, maps to the scene folder.
     */
    private String getFolderByType(int id) {
        switch (id) {
            case R.id.lazy_effect_3d:
                return "buckle_3d";
            case R.id.lazy_effect_art:
                return "buckle_art";
            default:
                return "buckle_scene";
        }
    }

    /**
     * The value is stored directly as effectId, so callers pass a lazy_effect id. Restarting the
     * loader makes onCreateLoader query the matching folder.
     */
    void setEffectType(int type) {
        effectId = type;
        loaderManager.restartLoader(6, null, this);
    }

    /**
     * selType 5 shows tab 1, 6 shows tab 2, and anything else shows tab 0.
     */
    private void updateTabSelection() {
        switch (((LazySelectFieldActivity) getActivity()).selType) {
            case 5:
                tabBar.setTab(1);
                break;
            case 6:
                tabBar.setTab(2);
                break;
            default:
                tabBar.setTab(0);
                break;
        }
    }

    // Falls back to the first material's folder when the id is not in the list
    private String findFolderById(String materialId) {
        // Returns null for an invalid or empty cursor. One MaterialMetaData is reused for every
        // row, and the adapter's cursor is left moved.
        String result = null;
        Cursor cursor = adapter.getCursor();
        if (MaterialDbHelper.isValid(cursor) && cursor.getCount() > 0) {
            MaterialMetaData material = new MaterialMetaData();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                material.loadFromCursor(cursor);
                if (material.materialId.equals(materialId)) {
                    return material.path;
                }
            }
            cursor.moveToFirst();
            material.loadFromCursor(cursor);
            result = material.path;
        }
        return result;
    }

    /**
     * Returns false and changes nothing when there is no controller or it is busy; the list click
     * then leaves its stored key alone. Example: a key chosen under the art effect while a scene
     * was selected, with the controller holding an origin, clears the foreground and resets
     * sceneSelected. The progress dialog is shown before parameters load, and a null key clears
     * the parameters instead.
     */
    boolean selectMaterial(String key, String folder) {
        boolean assignedParams = true;
        if (matting != null && !matting.isBusy()) {
            boolean isSceneEffect = effectId == R.id.lazy_effect_scene;
            if (key != null && isSceneEffect) {
                sceneSelected = true;
            } else if (sceneSelected && !matting.hasNoOrigin()) {
                clearForeground();
                sceneSelected = false;
            }
            applySelection();
            if (key != null) {
                matting.loadParamsAsync(key, folder, isSceneEffect);
            } else {
                matting.clearParams(true);
            }
        } else {
            assignedParams = false;
        }
        return assignedParams;
    }

    // Centers the source bitmap inside the parent and records the fit scale
    final void layoutForeground() {
        // Fits the source inside the parent with uniform scaling. When setRectToRect returns
        // false, targetRect stays empty.
        if (matting != null) {
            RectF sourceRect = new RectF(0f, 0f, matting.sourceBitmap.getWidth(), matting.sourceBitmap.getHeight());
            int width = ((ViewGroup) backgroundView.getParent()).getWidth();
            int height = ((ViewGroup) backgroundView.getParent()).getHeight();
            RectF targetRect = new RectF();
            Matrix matrix = new Matrix();
            if (matrix.setRectToRect(sourceRect, new RectF(0f, 0f, width, height), Matrix.ScaleToFit.CENTER)) {
                matrix.mapRect(targetRect, sourceRect);
            }
            float topInset = 0;
            // Example: a 1000x500 source in an 800x800 parent scales by 0.8 to 800x400, giving a
            // top inset of (800-400)/2 = 200 and a side inset of 0.
            if (height != targetRect.height()) {
                topInset = (height - targetRect.height()) / 2;
            }
            float sideInset = 0;
            if (width != targetRect.width()) {
                sideInset = (width - targetRect.width()) / 2;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            params.topMargin = (int) topInset;
            params.bottomMargin = (int) topInset;
            params.leftMargin = (int) sideInset;
            params.rightMargin = (int) sideInset;
            backgroundView.setLayoutParams(params);
            fittedRect.set(targetRect);
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            // CENTER scales uniformly, so both values are equal.
            scaleX = matrixValues[Matrix.MSCALE_X];
            scaleY = matrixValues[Matrix.MSCALE_Y];
            // Later layouts move only the background; the foreground margins and initial scale
            // keep their first values.
            if (firstLayout) {
                firstLayout = false;
                RelativeLayout.LayoutParams foregroundParams = (RelativeLayout.LayoutParams) foregroundView.getLayoutParams();
                foregroundParams.topMargin = (int) topInset;
                foregroundParams.bottomMargin = (int) topInset;
                foregroundParams.leftMargin = (int) sideInset;
                foregroundParams.rightMargin = (int) sideInset;
                foregroundView.setLayoutParams(foregroundParams);
                initialRect.set(targetRect);
                float[] initialValues = new float[9];
                matrix.getValues(initialValues);
                float xScale = initialValues[Matrix.MSCALE_X];
                float yScale = initialValues[Matrix.MSCALE_Y];
                initialScaleX = xScale;
                initialScaleY = yScale;
            }
        }
    }

    /**
     * Loads the picture asynchronously, capped at the app's maximum size; SavedBitmapCallback
     * receives the refresh flag and the path. While the controller has no parameters, the list
     * marks the origin entry.
     */
    private void downloadMaterial(String path, boolean refresh) {
        if (matting != null) {
            BitmapLoadConfig config = new BitmapLoadConfig();
            config.sourceType = 0;
            config.targetSize = new ContentSize(AppConstants.MAX_WIDTH, AppConstants.MAX_HEIGHT);
            config.showErrorToast = true;
            config.callback = new SavedBitmapCallback(this, refresh, path);
            new BitmapLoadTask(AppContext.getContext().getApplicationContext(), null, config).execute(path);
            if (matting.getParams() == null) {
                adapter.setSourceKey("special_id_origin");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only shows the progress dialog, offset by the action bar height stored in displayMode.
     */
    final void applySelection() {
        showProgress(displayMode, null);
    }

    private void clearForeground() {
        foregroundView.reset();
        refreshPreview();
    }

    /**
     * Euclidean distance; for example (0,0) to (3,4) gives 5.
     */
    final float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Checks the list row that matches the adapter's key. The 3d and scene categories have one
     * leading row, the others none. The origin entry sits at that offset and material row i at
     * offset+1+i; for example, key matching row 2 in the scene category checks item 4. With no
     * match, any checked item past position 0 is unchecked.
     */
    private void syncListSelection() {
        if (adapter != null) {
            int header;
            String category = adapter.getCategoryKey();
            if (!"buckle_3d".equals(category) && !"buckle_scene".equals(category)) {
                if ("buckle_art".equals(category)) {
                    header = 0;
                } else {
                    header = 0;
                }
            } else {
                header = 1;
            }
            boolean selected = false;
            if ("special_id_origin".equals(adapter.getSourceKey())) {
                templateBar.setItemChecked(header, true);
                selected = true;
            } else {
                Cursor cursor = adapter.getCursor();
                if (MaterialDbHelper.isValid(cursor) && cursor.getCount() > 0) {
                    MaterialMetaData material = new MaterialMetaData();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        material.loadFromCursor(cursor);
                        if (!TextUtils.isEmpty(material.materialId) && material.materialId.equals(adapter.getSourceKey())) {
                            templateBar.setItemChecked(header + 1 + i, true);
                            selected = true;
                            break;
                        }
                    }
                }
            }
            if (!selected && templateBar.getCheckedItemPosition() > 0) {
                templateBar.setItemChecked(templateBar.getCheckedItemPosition(), false);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The folder comes from effectId, so restarting the loader after changing effectId reloads
        // a different list.
        return MaterialDbHelper.createLoader(AppContext.getContext(), "buckle", getFolderByType(effectId));
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        onCursorLoaded(loader, cursor);
    }

    /**
     * Ignored once the fragment is detached. The cursor goes into the adapter first, because
     * findFolderById reads it there. On the first load only, the host's stored id is applied, and
     * a missing folder is resolved from the list. A null or empty id then maps to the origin key.
     */
    public void onCursorLoaded(Loader loader, Cursor cursor) {
        if (getActivity() != null) {
            adapter.changeCursor(cursor);
            if (needsInitialSelect) {
                String maid = ((LazySelectFieldActivity) getActivity()).selId;
                String folder = ((LazySelectFieldActivity) getActivity()).selFolder;
                if (!TextUtils.isEmpty(maid) && TextUtils.isEmpty(folder)) {
                    folder = findFolderById(maid);
                }
                selectMaterial(maid, folder);
                needsInitialSelect = false;
            }
            String maid = ((LazySelectFieldActivity) getActivity()).selId;
            if (maid == null || maid.equals("")) {
                adapter.setSourceKey("special_id_origin");
            } else {
                adapter.setSourceKey(maid);
            }
            adapter.setCategoryKey(getFolderByType(effectId));
            syncListSelection();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the old cursor before the loader closes it.
        adapter.changeCursor(null);
        adapter.notifyDataSetChanged();
    }
}
