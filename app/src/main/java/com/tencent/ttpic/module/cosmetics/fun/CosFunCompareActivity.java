/*
 * Shows a two-picture collage that pairs a template image with the user's image, lets the user
 * rearrange it by touch, and renders it to a bitmap for saving and sharing. onCreate builds a
 * CollageData from the intent extras, picks one of four bundled collage models, and acquires the
 * CollageManager. The first window focus starts an async layout using the view's measured size.
 * The init, refresh and change callbacks post setCollage back onto the view. Gesture callbacks are
 * forwarded to a CollageGestureHandler that shares the same CollageData. Saving tries output sizes
 * in turn until one fits in memory, then either returns the file to the calling app or opens
 * ShareActivity, and onActivityFinished releases what onCreate acquired.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.thirdparty.view.ViewAlphaHelper;
import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ExifInfo;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.collage.CollageGestureHandler;
import com.tencent.ttpic.module.collage.CollageListener;
import com.tencent.ttpic.module.collage.CollageData;
import com.tencent.ttpic.module.collage.CollageView;
import com.tencent.ttpic.module.collage.ConfirmListener;
import com.tencent.ttpic.module.collage.DragThumbView;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.module.collage.OnOperationChangedListener;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageItem;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.module.collage.model.PhotoItem;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveListener;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.SizeF2;

import java.util.ArrayList;

public class CosFunCompareActivity extends ActivityBase implements OnOperationChangedListener, CollageListener,
        ConfirmListener {

    private static final String TAG = CosFunCompareActivity.class.getSimpleName();

    /**
     * Shared collage model: CollageManager, CollageGestureHandler and the save path all read it,
     * and its picList is the same list object as picFiles.
     */
    CollageData collageHolder;
    boolean multiFaces;
    boolean landscape;
    private ArrayList<PicFileStruct> picFiles = new ArrayList<PicFileStruct>();
    CollageView collageView;
    /**
     * Set true just before an async init or change. Cleared by the finish callback that applies
     * the layout; the init callback applies it only while this is still true.
     */
    boolean collageReady = false;
    private ProgressDialog progressDialog;
    private SpinnerProgressDialog spinnerDialog;

    private DragThumbView dragThumbView;

    private CollageGestureHandler collageController;

    /**
     * Separates the first focus, which always runs initAsync, from later focuses, which reload
     * only when the manager has lost the model.
     */
    private boolean firstFocus = true;
    private RelativeLayout saveView;
    private Uri outputUri;
    private String cosfunId;
    String cosfunName;
    private String templateFolder;
    private String templatePath;
    private String imagePath;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cos_fun_compare);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.cosmeticfun);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        cosfunId = getIntent().getStringExtra("cosfun_id");
        cosfunName = getIntent().getStringExtra("cosfun_name");
        multiFaces = getIntent().getBooleanExtra("cosfun_multifaces", false);
        landscape = getIntent().getBooleanExtra("cosfun_landscape", false);
        templateFolder = getIntent().getStringExtra("to_template_folder");
        imagePath = getIntent().getStringExtra("image_path");

        // Example: folder "/x/tpl" and id "7" give "/x/tpl/7"; only absolute paths are normalized.
        templatePath = templateFolder + "/" + cosfunId;

        if (templatePath.startsWith("/")) {
            templatePath = FileUtils.normalizePath(templatePath);
        }

        // A null result from fromPath is skipped, so picFiles holds zero to two entries, template
        // first. Its size later selects the CollageConfig in onCollageInitFinish.
        PicFileStruct temp = PicFileStruct.fromPath(templatePath);
        PicFileStruct temp2 = PicFileStruct.fromPath(imagePath);
        picFiles.clear();
        if (temp != null) {
            picFiles.add(temp);
        }
        if (temp2 != null) {
            picFiles.add(temp2);
        }

        collageHolder = new CollageData();

        // Landscape picks an "h" model and portrait a "v" model; multiFaces picks the image
        // variant over the word variant, giving four possible asset folders.
        if (landscape) {
            if (multiFaces) {
                collageHolder.modelId = "cosfun_himage";
                collageHolder.dir = "assets://collage/cosfun_himage";
            } else {
                collageHolder.modelId = "cosfun_hword";
                collageHolder.dir = "assets://collage/cosfun_hword";
            }
        } else {
            if (multiFaces) {
                collageHolder.modelId = "cosfun_vimage";
                collageHolder.dir = "assets://collage/cosfun_vimage";
            } else {
                collageHolder.modelId = "cosfun_vword";
                collageHolder.dir = "assets://collage/cosfun_vword";
            }
        }
        collageHolder.mode = 0;
        collageHolder.enabled = false;
        collageHolder.picList = picFiles;

        // Balanced by release in onActivityFinished; anything that skips that call would leave the
        // manager acquired.
        CollageManager.getInstance().acquire();

        saveView = (RelativeLayout) findViewById(R.id.cosfun_save_view);
        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveCollage();
            }
        });

        collageView = (CollageView) findViewById(R.id.cosfun_collageview);
        collageView.setBackgroundColor(getResources().getColor(R.color.white));
        collageView.setGesture(this);
        dragThumbView = (DragThumbView) findViewById(R.id.cosfun_drag_thumb);
        ViewAlphaHelper.setAlpha(dragThumbView, 0.6f);

        collageController = new CollageGestureHandler(collageView, collageHolder, this, this);
        collageReady = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * option menu in action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than share, including the up arrow, ends editing through handleBack. The
        // super call still runs after either branch.
        switch (id) {
            case R.id.action_share:
                saveCollage();
                break;

            default:
                handleBack();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The view only has a real width and height once laid out, which is why the layout is
        // started here rather than in onCreate.
        if (hasFocus) {
            if (firstFocus) {
                showSpinnerDialog();
                collageReady = true;
                CollageManager.getInstance().initAsync(collageHolder, collageView.getWidth(), collageView.getHeight(),
                        this);

                firstFocus = false;
            } else {
                // On later focuses the layout is rebuilt with changeAsync only when findModel
                // returns null for this collage; otherwise the current layout is kept.
                CollageTemplate model = CollageManager.getInstance().findModel(collageHolder);
                if (model == null) {
                    showSpinnerDialog();
                    collageReady = true;
                    CollageManager.getInstance().changeAsync(collageHolder, collageView.getWidth(),
                            collageView.getHeight(), this);
                }
            }
        }
    }

    @Override
    public void onActivityFinished() {
        dismissProgressDialog();
        dismissSpinnerDialog();
        collageView.clear();
        dragThumbView.setImageDrawable(null);
        CollageManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        collageView.setTouch(true);
        dragThumbView.setImageDrawable(null);
        collageController.onTouchDown(ev);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the vertical fling velocity is used, as a scroll value for the controller.
        this.collageController.setScrollY(velocityY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        collageController.selectForDrag(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each scroll step both moves a selected drag item (with its thumbnail) and scrolls the
        // collage itself.
        this.collageController.dragSelected(distanceX, distanceY, e2, dragThumbView);
        this.collageController.scrollCollage(distanceX, distanceY);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onScale(float scale, float rotate, float translate) {
        this.collageController.transformItem(scale, rotate, translate);
    }

    @Override
    public void onTouchUp(MotionEvent e, boolean lock) {
        // Items are swapped at the release point only when the gesture is not locked. The drag
        // thumbnail is then always cleared and hidden, and touch state reset.
        if (!lock) {
            collageController.swapItems(e);
        }
        dragThumbView.setImageDrawable(null);
        dragThumbView.setVisibility(View.GONE);
        collageController.onTouchUp(e, false);
        collageView.setTouch(false);
    }

    @Override
    public void onMove(float diffX, float diffY, MotionEvent e) {
        // The diffs are passed negated, so the controller receives the opposite sign of what
        // onMove got. autoScroll also uses the raw touch position.
        this.collageController.dragDragged(-diffX, -diffY, e, dragThumbView);
        this.collageController.autoScroll(this, e.getX(), e.getY());

    }

    @Override
    public void onClick(MotionEvent e) {

    }

    @Override
    public void onCollageInitFinish() {
        // Before display, each item in the config for the current picture count is shifted by its
        // own offset. Every CollageItem there is cast to PhotoItem, so that config must hold only
        // photo items.
        CollageTemplate model = CollageManager.getInstance().findModel(collageHolder);
        if (model != null && !picFiles.isEmpty()) {
            CollageConfig config = model.getConfig(picFiles.size());
            if (config == null) {
                return;
            }
            ArrayList<CollageItem> items = config.items;
            if (items == null) {
                return;
            }

            for (CollageItem ci : items) {
                PhotoItem pi = (PhotoItem) ci;
                pi.translateBy(pi.offsetX, pi.offsetY);
            }
        }
        // Posted so it runs on the view's thread after layout. It applies the collage only if the
        // view has a valid size and collageReady is still set, then clears the flag so the layout
        // is applied once.
        collageView.post(new Runnable() {

            @Override
            public void run() {
                SizeF2 size = new SizeF2(collageView.getWidth(), collageView.getHeight());
                if (size.isValid() && collageReady) {
                    collageView.setCollage(collageHolder, CollageManager.getInstance().getCanvasWidth(collageHolder),
                            CollageManager.getInstance().getCanvasHeight(collageHolder));
                    dismissSpinnerDialog();
                    collageView.setPadding(0, 0, 0, 0);
                    collageView.setClickable(true);
                    collageReady = false;
                }
            }
        });
    }

    @Override
    public void onCollageRefreshFinish() {
        // Unlike the init callback, this applies the collage with no size or readiness check.
        collageView.post(new Runnable() {

            @Override
            public void run() {
                collageView.setCollage(collageHolder, CollageManager.getInstance().getCanvasWidth(collageHolder),
                        CollageManager.getInstance().getCanvasHeight(collageHolder));
                dismissSpinnerDialog();
                collageReady = false;
            }
        });
    }

    @Override
    public void onCollageChangeFinish() {
        // Same unconditional apply as the refresh callback, used after changeAsync from a later
        // window focus.
        collageView.post(new Runnable() {

            @Override
            public void run() {
                collageView.setCollage(collageHolder, CollageManager.getInstance().getCanvasWidth(collageHolder),
                        CollageManager.getInstance().getCanvasHeight(collageHolder));
                dismissSpinnerDialog();
                collageReady = false;
            }
        });
    }

    @Override
    public void onOperationChanged() {

    }


    public CollageData getCollageHolder() {
        return collageHolder;
    }

    private void handleBack() {
        finishEditing();
    }

    /**
     * Returns code 2 with no data only for a third-party, for-result, single-edit launch.
     * Otherwise it returns code 0 with the picture list; any exception while building that result
     * is printed and the activity still finishes.
     */
    private void finishEditing() {
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())
                && IntentUtil.isSingleEdit(getIntent())) {
            setResult(2);
        } else {
            try {
                Intent data = new Intent();
                data.putExtra("list", collageHolder.picList);
                setResult(0, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    /**
     * Picks a base width and height from the layout, then tries each size in the chosen array
     * until a bitmap can be allocated. The progress dialog stays up until the async save reports
     * back or every size has failed.
     */
    final void saveCollage() {
        showProgressDialog();
        boolean isSpecial = CollageManager.getInstance().isSpecialMode(collageHolder);
        int canvasWidth = CollageManager.getInstance().getCanvasWidth(collageHolder);
        int canvasHeight = CollageManager.getInstance().getCanvasHeight(collageHolder);

        int width;
        int height;
        boolean useHeight = false;
        if (isSpecial) {
            width = AppUtils.PREVIEW_SIZES[0];
            // Special mode keeps the canvas aspect. For example, if the first preview size were
            // 640 and the canvas 300x400, the height would be 400*640/300 = 853. A zero canvas
            // width falls back to 960.
            height = canvasWidth != 0 ? (canvasHeight * width) / canvasWidth : 960;
        } else {
            int length = AppUtils.FULL_SIZES[0];
            width = 0;
            height = 0;

            CollageTemplate model = ImageCacheManager.getInstance().getCollageManager()
                    .getTemplate(collageHolder.hashCode(), collageHolder.modelId);
            if (model != null) {
                CollageConfig config = model.getConfig(collageHolder.items.size());
                if (config != null) {
                    SizeF2 size = config.getSize();
                    if (size.isValid()) {
                        // Wider templates set useHeight, so the loop scales by height. With length
                        // 1000 and size 4x3 the base is 1000x750; a size entry of 1000 then gives
                        // scale 1000/750 and output 1333x1000.
                        if (size.width > size.height) {
                            useHeight = true;
                            width = length;
                            height = (int) (length * size.height / size.width);
                        } else {
                            width = (int) (length * size.width / size.height);
                            height = length;
                        }
                    }
                }
            }
            // With no usable template size, a 3:4 portrait base is used, e.g. width 900 gives
            // height 1200.
            if (width == 0 || height == 0) {
                width = AppUtils.FULL_SIZES[0];
                height = (int) (width * 4.0f / 3.0f);
            }
        }

        int[] sizes = isSpecial ? AppUtils.PREVIEW_SIZES : AppUtils.FULL_SIZES;
        // try each output size in turn until one fits in memory
        for (int i = 0; i < sizes.length; i++) {
            float scale;
            if (useHeight) {
                scale = ((float) sizes[i]) / height;
            } else {
                scale = ((float) sizes[i]) / width;
            }

            int outWidth = (int) (width * scale);
            int outHeight = (int) (height * scale);

            // Maps canvas coordinates to output pixels: the loop scale times the base width per
            // canvas width.
            float factor = scale * ((float) width / canvasWidth);

            try {
                saveBitmap(null, outWidth, outHeight, factor);

                // Entries of 400 or less still save but show a low-resolution notice. The break
                // stops at the first size that succeeds.
                if (sizes[i] <= 400) {
                    ExToast.makeText(this, R.string.savecollage_low_suc, Toast.LENGTH_SHORT).show();
                }
                break;
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError on an earlier size falls through to the next entry. Only
                // failure on the last entry hides the progress dialog and shows the out-of-memory
                // message.
                if (i == sizes.length - 1) {
                    dismissProgressDialog();
                    ExToast.makeText(this, R.string.save_failed_oom, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Allocates the output bitmap, draws the collage into it at the given scale, and hands it to
     * BitmapSaveTask with a null file uri. A null bitmap is raised as OutOfMemoryError so
     * saveCollage moves on to the next size.
     */
    private void saveBitmap(Uri uri, int width, int height, float scale) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            throw new OutOfMemoryError();
        }

        Canvas canvas = new Canvas(bitmap);
        CollageManager.getInstance().drawCollageFrame(this, collageHolder, canvas, scale, bitmap);

        ExifInfo exifInfo = new ExifInfo();
        exifInfo.appName = getResources().getString(R.string.app_name_for_exif);
        exifInfo.orientation = 0;

        BitmapSaveConfig config = new BitmapSaveConfig();
        // Runs when the save finishes. It closes the progress dialog that saveCollage opened and
        // passes the saved path to share.
        config.listener = new BitmapSaveListener() {

            @Override
            public void onSaved(String path) {
                dismissProgressDialog();
                share(path);
            }
        };
        config.exifInfo = exifInfo;
        config.fileUri = uri;

        new BitmapSaveTask(this, config).execute(new Bitmap[]{bitmap});
    }

    /**
     * Dismisses any current spinner first; because dismiss nulls the field, a new non-cancelable
     * spinner is normally created. Exceptions from show are swallowed.
     */
    private void showSpinnerDialog() {
        dismissSpinnerDialog();

        if (spinnerDialog == null) {
            spinnerDialog = new SpinnerProgressDialog(this, 0, 0, 0, 200);
            spinnerDialog.useLightTheme(true).setCancelable(false);
            try {
                spinnerDialog.show();
            } catch (Exception e) {

            }
        }
    }

    final void dismissSpinnerDialog() {
        try {
            if (spinnerDialog != null) {
                spinnerDialog.dismiss();
                spinnerDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reuses an existing dialog and re-shows it only if hidden. The new dialog is indeterminate
     * and not cancelable.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "正在保存", true, false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Clearing the field means the next showProgressDialog builds a fresh dialog; exceptions from
     * dismiss are ignored.
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the ShareActivity launch from share. Result codes 2 and 3 are passed on to
        // this activity's caller and close it; any other result leaves it open.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 2: {
                        setResult(2);
                        finish();
                        break;
                    }
                    case 3: {
                        setResult(3, data);
                        finish();
                        break;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A third-party for-result launch gets the saved path back under EXTRA_STREAM as a one-item
     * Uri list with code 2, or plain code 2 if the path is empty. Any other launch opens
     * ShareActivity with the path, the output uri and module 16, under the request code
     * onActivityResult handles.
     */
    final void share(String imagePath) {
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            if (!TextUtils.isEmpty(imagePath)) {
                imageUris.add(Uri.parse(imagePath));
            }

            if (imageUris.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                setResult(2, intent);
            } else {
                setResult(2);
            }
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            if (!TextUtils.isEmpty(imagePath)) {
                intent.putExtra("image_path", imagePath);
            }
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("from_module", 16);
            startActivityForResult(intent, 0);
        }
    }
}
