/*
 * Shows the original and the processed image together as a collage built from a built-in compare
 * template, and saves that collage as a new picture. onCreate turns the two argument paths into a
 * picture list. onViewCreated sizes the views and starts the manager's asynchronous init, whose
 * finish callback lays the items out and hands a preview bitmap to the host's CompareListener.
 * Touch gestures from the collage view are forwarded to a CollageGestureHandler. Saving is ignored
 * until init finishes, then draws the collage at the first output size that fits in memory and
 * passes it to a background save task.
 */
package com.tencent.ttpic.module.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.collage.CollageGestureHandler;
import com.tencent.ttpic.module.collage.CollageListener;
import com.tencent.ttpic.module.collage.CollageData;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.module.collage.CollageView;
import com.tencent.ttpic.module.collage.ConfirmListener;
import com.tencent.ttpic.module.collage.DragThumbView;
import com.tencent.ttpic.module.collage.OnOperationChangedListener;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.SizeF2;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link com.tencent.ttpic.module.share.CompareFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class CompareFragment extends Fragment
implements View.OnClickListener, OnOperationChangedListener, CollageListener,
ConfirmListener {

    private static final String TAG = CompareFragment.class.getSimpleName();
    private String sourcePath;
    private String dstPath;
    /**
     * Source picture first, then result; the same list object becomes collageConfig.picList, so it
     * holds zero to two entries, leaving out a path for which fromPath returned null.
     */
    private ArrayList picFiles = new ArrayList<>();

    /**
     * Set just before the async init starts and cleared by every manager finish callback;
     * saveCollage returns at once while it is true.
     */
    private boolean initializing = false;
    private TextView saveButton;
    private ImageView closeButton;
    private CollageView collageView;
    /**
     * Null until onViewCreated builds it; the view, the gesture controller and the manager all
     * work on this one instance.
     */
    private CollageData collageConfig;

    private CollageGestureHandler collageController;
    private DragThumbView thumbView;
    private RelativeLayout midPart;

    /**
     * The host activity, set in onAttach and nulled in onDetach; CompareSaveCallback reads this
     * field directly, so it must be checked for null.
     */
    CompareListener listener;

    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so each save after a
     * dismissal gets a new dialog.
     */
    private ProgressDialog progressDialog;

    public CompareFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment for the given source and result images.
     *
     * @param sourcePath path of the original image.
     * @param dstPath path of the processed image.
     * @return a new CompareFragment, or null if either file does not exist.
     */
    public static CompareFragment newInstance(String sourcePath, String dstPath) {
        File sourceFile = new File(sourcePath);
        File dstFile = new File(dstPath);
        // Callers must handle the null result; ShareActivity returns early from onCreate when it
        // gets one.
        if (sourceFile.exists() && dstFile.exists()) {
            CompareFragment fragment = new CompareFragment();
            Bundle args = new Bundle();
            args.putString("sourcePath", sourcePath);
            args.putString("dstPath", dstPath);
            fragment.setArguments(args);
            return fragment;
        } else {
            return null;
        }
    }

    public CollageData getCollageConfig() {
        return collageConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both paths stay null and picFiles stays empty.
        if (getArguments() != null) {
            sourcePath = getArguments().getString("sourcePath");
            dstPath = getArguments().getString("dstPath");
            PicFileStruct srcFile = PicFileStruct.fromPath(sourcePath);
            PicFileStruct dstFile = PicFileStruct.fromPath(dstPath);
            // Clearing first keeps the list at no more than these two entries if onCreate runs
            // again on the same instance.
            picFiles.clear();
            if (srcFile != null) {
                picFiles.add(srcFile);
            }
            if (dstFile != null) {
                picFiles.add(dstFile);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare_cos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new config is made on each view creation, so items laid out for an earlier view are
        // not reused.
        collageConfig = new CollageData();
        collageConfig.modelId = "collage_compare";
        collageConfig.dir = "assets://collage/collage_compare";
        collageConfig.mode = 0;
        collageConfig.picList = picFiles;
        collageConfig.enabled = false;

        collageView = (CollageView) view.findViewById(R.id.collage_compare_cos);
        // Gesture callbacks from the collage view come back to the methods of this fragment below.
        collageView.setGesture(this);

        thumbView = (DragThumbView) view.findViewById(R.id.drag_thumb_compare_cos);
        ViewHelper.setAlpha(thumbView, .6f);

        closeButton = (ImageView) view.findViewById(R.id.btn_close_compare_cos);
        closeButton.setOnClickListener(this);

        saveButton = (TextView) view.findViewById(R.id.btn_save_compare_cos);
        saveButton.setOnClickListener(this);

        midPart = (RelativeLayout) view.findViewById(R.id.mid_part);

        // The controller works on the same collageConfig and view, and gets this fragment for both
        // of its listener arguments.
        collageController = new CollageGestureHandler(collageView, collageConfig, this, this);

        // init collage
        initializing = true;

        // Example: a 1080 px screen at density 3 loses 18 px for 6dp, giving 1062; 1062 / 4 = 265
        // in integer math, times 3 gives 795, so the divide before the multiply can drop up to 3
        // px.
        int parentW = DeviceInfo.getScreenWidth(getActivity()) - AppUtils.dpToPx(getActivity(), 6f);
        int parentH = parentW / 4 * 3;
        RelativeLayout.LayoutParams parentPms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The middle block is 72dp taller than the collage area; the collage sits at its top,
        // leaving that strip below it.
        parentPms.height = AppUtils.dpToPx(getActivity(), 72f) + parentH;
        parentPms.width = parentW;
        parentPms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        midPart.setLayoutParams(parentPms);

        RelativeLayout.LayoutParams collagePms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        collagePms.height = parentH;
        collagePms.width = parentW;
        collagePms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The view centres the collage's canvas in the size it is given here.
        collageView.setLayoutParams(collagePms);

        // Must come after initializing is set, because the finish callback clears the flag and may
        // arrive before this method returns.
        CollageManager.getInstance().initAsync(collageConfig, parentW, parentH, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws when the host activity does not implement CompareListener, so the fragment
            // can only live in such an activity.
            listener = (CompareListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Paired with the release in onDetach; it runs before onViewCreated calls initAsync.
        CollageManager.getInstance().acquire();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CollageManager.getInstance().release();
        collageView.clear();
        listener = null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The touch flag set here is cleared in onTouchUp; returning false leaves the event for
        // other handlers.
        collageView.setTouch(true);
        thumbView.setImageDrawable(null);
        collageController.onTouchDown(e);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // feed fling event to the controller
        collageController.setScrollY(velocityY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press picks the item that later onScroll and onMove calls drag.
        collageController.selectForDrag(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // feed scroll event to the controller

        // scroll item while dragging
        collageController.dragSelected(distanceX, distanceY, e2, thumbView);

        // both drag and scroll collage simultaneously
        collageController.scrollCollage(distanceX, distanceY);

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //nothing to do
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        //nothing to do
        return false;
    }

    @Override
    public void onScale(float focusX, float focusY, float scale) {
        // pass scale event to the collageController
        collageController.transformItem(focusX, focusY, scale);
    }

    @Override
    public void onTouchUp(MotionEvent e, boolean isRotating) {
        // swap items unless rotating
        if(!isRotating)
            collageController.swapItems(e);

        // hide thumb view
        thumbView.setImageDrawable(null);
        thumbView.setVisibility(View.GONE);

        // The controller always gets false for rotation here, even when the swap above was skipped
        // for a rotating gesture.
        collageController.onTouchUp(e, false);
        collageView.setTouch(false);
    }

    @Override
    public void onMove(float xOffset, float yOffset, MotionEvent e) {
        // scroll item by move offset
        collageController.dragDragged(-xOffset, -yOffset, e, thumbView);

        collageController.autoScroll(getActivity(), e.getX(), e.getY());
    }

    @Override
    public void onClick(MotionEvent e) {
        //nothing to do
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // The host decides what closing means; ShareActivity hides this fragment.
        case R.id.btn_close_compare_cos:
            // 关闭
            listener.onCloseBtnClick();
            break;
        case R.id.btn_save_compare_cos:
            // 保存
            saveCollage();
            break;
        }
    }

    @Override
    public void onCollageInitFinish() {
        // collage init finish
        initializing = false;
        if (collageView != null) {
            layoutItems();
            CompareListener current = listener;
            if (current != null) {
                current.onCollageInitFinish(buildPreview());
            }
        }
    }

    @Override
    public void onCollageRefreshFinish() {
        // collage refresh finish
        initializing = false;
        if (collageView != null) {
            collageView.refresh();
        }
    }

    @Override
    public void onCollageChangeFinish() {
        // collage change finish
        initializing = false;
        if (collageView != null) {
            layoutItems();
            collageView.refresh();
        }
    }

    /**
     * Shows the laid-out collage at its canvas size; the manager calls back on its worker thread,
     * so the view takes it on the UI thread.
     */
    private void layoutItems() {
        // The canvas size is read on the calling thread; only the setCollage call is posted to the
        // view's thread.
        final int w = CollageManager.getInstance().getCanvasWidth(collageConfig);
        final int h = CollageManager.getInstance().getCanvasHeight(collageConfig);
        collageView.post(new Runnable() {
            @Override
            public void run() {
                collageView.setCollage(collageConfig, w, h);
            }
        });
    }

    /**
     * The laid-out collage drawn at its canvas size; null when it has no size or memory runs
     * short.
     */
    private Bitmap buildPreview() {
        int w = CollageManager.getInstance().getCanvasWidth(collageConfig);
        int h = CollageManager.getInstance().getCanvasHeight(collageConfig);
        // A zero or negative canvas size would make createBitmap throw, so it gives null instead.
        if (w <= 0 || h <= 0) {
            return null;
        }
        try {
            Bitmap preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            CollageManager.getInstance().drawCollage(new Canvas(preview), collageConfig, 0, 0, null);
            return preview;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void onOperationChanged() {
        //nothing to do
    }

    private void saveCollage() {
        // Taps during init are dropped rather than queued.
        if (initializing) {
            return;
        }
        CollageTemplate collageTemplate = CollageManager.getInstance().findModel(collageConfig);
        CollageConfig collageModel = collageTemplate == null ? null
                : collageTemplate.getConfig(collageConfig.items.size());
        String modelDir = collageModel == null ? "" : collageConfig.dir;
        // Only the simple mode saves, after reporting the event; in any other mode the save button
        // does nothing.
        if (CollageManager.getInstance().isSimpleMode(collageConfig)) {
            DataReport.getInstance().report(ReportInfo.create(19, 16));
            saveWithFallback();
        }

    }

    /**
     * Tries each output size in turn, falling back to a smaller one on OutOfMemoryError.
     */
    private void saveWithFallback() {
        // The dialog is dismissed later by CompareSaveCallback, or here when the last size also
        // runs out of memory.
        showProgress();
        final boolean special = CollageManager.getInstance().isSpecialMode(collageConfig);
        final int cw = CollageManager.getInstance().getCanvasWidth(collageConfig);
        final int ch = CollageManager.getInstance().getCanvasHeight(collageConfig);
        int cbw;
        int cbh;
        boolean isLandscape = false;
        // In the non-special case the template's size sets the aspect. With a 3 wide by 4 high
        // template and S as FULL_SIZES[0], cbw = S and cbh = 3S/4; a 4 by 3 template gives cbw =
        // 3S/4, cbh = S and marks the output landscape.
        if (!special) {
            cbh = AppUtils.FULL_SIZES[0];
            CollageTemplate template = ImageCacheManager.getInstance().getCollageManager()
                    .getTemplate(collageConfig.hashCode(), collageConfig.modelId);
            CollageConfig modelConfig = template == null ? null : template.getConfig(collageConfig.items.size());
            SizeF2 size = modelConfig == null ? null : modelConfig.getSize();
            if (size != null && size.isValid()) {
                if (size.width > size.height) {
                    cbw = (int) (1f * cbh * size.height / size.width);
                    isLandscape = true;
                } else {
                    cbw = cbh;
                    cbh = (int) (1f * cbw * size.width / size.height);
                }
            }else {
                cbw = 0;
                cbh = 0;
            }
            // A missing or unusable template size falls back to a 4:3 base: cbh = S and cbw =
            // 4S/3.
            if (cbw == 0 || cbh == 0) {
                cbh = AppUtils.FULL_SIZES[0];
                cbw = (int) (cbh * 4f / 3);
            }
        } else {
            cbh = AppUtils.PREVIEW_SIZES[0];
            // Keeps the canvas aspect ratio. It falls back to 960 only when the canvas width is 0.
            cbw = cw != 0 ? ch * cbh / cw : 960;
        }

        // Each entry is tried in order; the first one whose bitmap can be built and drawn wins.
        int[] sizes = special ? AppUtils.PREVIEW_SIZES : AppUtils.FULL_SIZES;
        for (int i = 0; i < sizes.length; i++) {
            float scaleRatio = 1f;
            if (isLandscape) {
                scaleRatio = 1f * sizes[i] / cbw;
            }else {
                scaleRatio = 1f * sizes[i] / cbh;
            }
            // For an entry s and a 3:4 portrait template, scaleRatio = s / (3S/4), so bw = s and
            // bh = 4s/3; a 4:3 landscape template gives bw = 4s/3 and bh = s, and the 4:3 fallback
            // gives s by 4s/3.
            int bw = (int) (cbh * scaleRatio);
            int bh = (int) (cbw * scaleRatio);
            // After this step the drawing scale works out to the bitmap width over the canvas
            // width, e.g. s / cw in the portrait and special cases.
            scaleRatio *= 1f * cbh / cw;
            try {
                // Only OutOfMemoryError thrown while the bitmap is built or drawn is caught here;
                // the file is written later by the async task.
                saveBitmap(null, bw, bh, scaleRatio);
                // An entry of 400 or less still saves, with a toast saying the picture was saved
                // at low quality.
                if (sizes[i] <= 400) {
                    ExToast.makeText(getActivity(), R.string.savecollage_low_suc, Toast.LENGTH_SHORT).show();
                }
                return;
            } catch (OutOfMemoryError e) {
                // Failures before the last entry are silent and the loop moves on to the next
                // entry.
                if (i == sizes.length - 1) {
                    dismissProgress();
                    ExToast.makeText(getActivity(), R.string.save_failed_oom, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void saveBitmap(Uri uri, int w, int h, float scale) {
        // Throwing on null sends a failed allocation into the same fallback path as a real
        // OutOfMemoryError.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (bitmap == null)
            throw new OutOfMemoryError();

        Canvas canvas = new Canvas(bitmap);
        CollageManager.getInstance().drawCollageFrame(getActivity(), collageConfig, canvas, scale, bitmap);

        ExifInfo exif = new ExifInfo();
        exif.appName = getResources().getString(R.string.app_name_for_exif);
        exif.orientation = 0;

        BitmapSaveConfig config = new BitmapSaveConfig();
        // The callback takes ownership of the bitmap and recycles it once the save finishes.
        config.listener = new CompareSaveCallback(this, bitmap);
        config.exifInfo = exif;
        config.fileUri = uri;
        new BitmapSaveTask(getActivity(), config).execute(bitmap);
    }

    private void showProgress() {
        if (progressDialog == null) {
            // The dialog is indeterminate and cannot be cancelled by the user.
            progressDialog = ProgressDialog.show(getActivity(), null, "正在保存", true, false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Package-private so CompareSaveCallback can call it when the save finishes.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
