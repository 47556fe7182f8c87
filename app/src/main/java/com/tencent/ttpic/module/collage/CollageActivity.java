/*
 * Reads the photo list and template from the intent into a CollageData that the gesture handler,
 * CollageManager and the save code all share. Building waits for the first window focus, when the
 * view has a size; the manager's init, change and refresh callbacks all post the finished layout
 * to the view. View gestures arrive here and go on to CollageGestureHandler with the drag
 * thumbnail. Saving draws one picture, trying smaller widths after OutOfMemoryError, or exports
 * each cell on a worker thread; the result goes to a calling app or the share screen.
 */
package com.tencent.ttpic.module.collage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.ThreadPools;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.collage.model.CollageBackground;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.module.collage.model.PhotoItem;
import com.tencent.ttpic.module.share.ShareActivity;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapSaveConfig;
import com.tencent.ttpic.util.BitmapSaveTask;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.FlagUtils;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.MaterialListener;
import com.tencent.ttpic.util.OnSaveListener;
import com.tencent.ttpic.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The collage screen: the picked photos ("list") laid out by a template ("to_template_id" in
 * "to_template_folder"). A drag moves a photo in its cell or, dropped on another cell, swaps the
 * two; a pinch zooms it; a long press picks it up in a long collage. A tap on a text edits it;
 * the bar changes the template, adds a text, sets the background and saves the picture (a batch
 * template saves each cell as a picture of its own).
 */
public class CollageActivity extends ActivityBase implements ConfirmListener, CollageListener,
        OnOperationChangedListener {

    /**
     * Holds the photo list, mode, template id and items; the gesture handler, the manager's async
     * calls and both save paths read it.
     */
    CollageData collageHolder;
    CollageView collageView;
    /**
     * Shows a picked-up photo under the finger; it is emptied on every touch down and touch up.
     */
    private DragThumbView dragThumbView;
    /**
     * Receives the gestures that the view callbacks below forward to it.
     */
    private CollageGestureHandler collageController;
    /**
     * Background choices reach the collage through this listener, which wraps the gesture handler.
     */
    private MaterialListener materialListener;
    private SpinnerProgressDialog spinnerDialog;
    /**
     * Cleared on the first focus gain, so the async build runs only once for this activity
     * instance.
     */
    private boolean firstFocus = true;
    /** A batch's saved pictures, in output order. */
    ArrayList<String> savedPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_collage);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        ArrayList<PicFileStruct> picFiles = intent.getParcelableArrayListExtra("list");
        // -1 when the extra is absent; getMode then falls back on the module extra, which defaults
        // to 3.
        int templateType = intent.getIntExtra("to_template_type", -1);
        String templateId = intent.getStringExtra("to_template_id");

        collageHolder = new CollageData();
        // A missing list becomes an empty one, so later code never sees a null picList.
        collageHolder.picList = picFiles != null ? picFiles : new ArrayList<PicFileStruct>();
        collageHolder.setModel(getMode(templateType, intent.getIntExtra("to_module", 3)),
                intent.getStringExtra("to_template_folder"), templateId);

        // Balanced by release() in onActivityFinished.
        CollageManager.getInstance().acquire();

        collageView = (CollageView) findViewById(R.id.collage_view);
        // This activity takes the view's gestures (down, scroll, long press, scale, move, touch
        // up, click) and hands them to collageController.
        collageView.setGesture(this);
        dragThumbView = (DragThumbView) findViewById(R.id.drag_thumb);
        // Created only after the views are found, since it takes collageView; the material
        // listener below needs it too.
        collageController = new CollageGestureHandler(collageView, collageHolder, this, this);
        materialListener = new MaterialCallback(collageController);

        findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageController.showItemDialog();
            }
        });
        findViewById(R.id.btn_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgroundDialog();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCollage();
            }
        });
        // The same type and id are used here to find the sub category whose templates get buttons.
        addTemplateButtons(templateType, templateId);
    }

    /**
     * Collage mode by the template's sub category (MaterialMetaData.getSubCategoryIndex): 0 for a
     * 4:3 story, 1 for a long collage, 2 for a batch; by the module when the type is not given.
     */
    private static int getMode(int templateType, int module) {
        if (templateType == 0 || templateType == 1) {
            return templateType;
        }
        // && binds before ||, so module 4 forces batch mode for any type other than 0 and 1. For
        // example, type 3 gives 2, type -1 with module 4 gives 2, and type -1 with module 3 gives
        // 0.
        return templateType >= 2 && templateType <= 4 || module == 4 ? 2 : 0;
    }

    /** One button for each usable template of the same sub category. */
    private void addTemplateButtons(int templateType, String templateId) {
        String[] categoryPair = MaterialMetaData.getCategoryPair(templateType);
        Cursor cursor = null;
        try {
            // When the type gives no category pair, the template's own database row supplies
            // categoryId and subCategoryId.
            if (categoryPair == null && !TextUtils.isEmpty(templateId)) {
                cursor = MaterialDbHelper.queryMaterial(this, templateId);
                if (cursor != null && cursor.moveToFirst()) {
                    MaterialMetaData data = new MaterialMetaData();
                    data.loadFromCursor(cursor);
                    categoryPair = new String[] { data.categoryId, data.subCategoryId };
                }
                // Closed before the variable is reused for the list query; the finally block
                // closes whatever cursor it holds last.
                MaterialDbHelper.closeCursor(cursor);
            }
            if (categoryPair == null) {
                return;
            }
            ViewGroup bar = (ViewGroup) findViewById(R.id.collage_templates);
            cursor = MaterialDbHelper.queryMaterials(this, categoryPair[0], categoryPair[1], -1, -1);
            // The null check means a failed query adds no buttons instead of throwing.
            while (cursor != null && cursor.moveToNext()) {
                // Final, so each button's listener keeps its own row's id and path.
                final MaterialMetaData data = new MaterialMetaData();
                data.loadFromCursor(cursor);
                // a locked collage stays locked here too (see ItemClickListener)
                if ("collage".equals(data.categoryId)
                        && !PrefsUtil.getPrefs().getBoolean("pref_key_collage_unlock", false)
                        && data.status != 1 && FlagUtils.hasFlag(data.mask, 1)) {
                    // Skipped only when all four conditions hold: a collage material, the unlock
                    // preference off, status other than 1, and mask flag 1 set. If any one fails,
                    // the button is added.
                    continue;
                }
                Button button = new Button(this);
                button.setText(data.materialName);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeTemplate(data.materialId, data.path);
                    }
                });
                bar.addView(button);
            }
        } finally {
            MaterialDbHelper.closeCursor(cursor);
        }
    }

    /** Lays the photos out again with another template. */
    void changeTemplate(String templateId, String folder) {
        // A null id or the id already in use does nothing, so tapping the active template starts
        // no relayout.
        if (templateId == null || templateId.equals(collageHolder.modelId)) {
            return;
        }
        // The mode stays as it is; only the folder and template id change.
        collageHolder.setModel(collageHolder.mode, folder, templateId);
        showSpinnerDialog();
        // Laid out at the view's current size; the result arrives in onCollageChangeFinish, which
        // hides this spinner through showCollage.
        CollageManager.getInstance().changeAsync(collageHolder, collageView.getWidth(), collageView.getHeight(),
                this);
    }

    /** The style's backgrounds, and white, to choose from. */
    private void showBackgroundDialog() {
        CollageConfig config = getConfig();
        final ArrayList<CollageBackground> backgrounds = new ArrayList<CollageBackground>();
        if (config != null && config.backgrounds != null) {
            // The config's backgrounds are copied into a new list, so sorting by BACKGROUND_ORDER
            // leaves the config's own list in its order.
            backgrounds.addAll(config.backgrounds);
            Collections.sort(backgrounds, CollageComparators.BACKGROUND_ORDER);
        }
        // One extra slot at the end holds white, so the dialog has at least one entry even without
        // a config.
        String[] names = new String[backgrounds.size() + 1];
        for (int i = 0; i < backgrounds.size(); i++) {
            CollageBackground background = backgrounds.get(i);
            // A background with no file is named by its colour from params key 211, default 0. For
            // example, 0xFF336699 shows as #FF336699, since %X prints a negative Integer as
            // unsigned.
            names[i] = !TextUtils.isEmpty(background.file) ? background.file
                    : String.format("#%08X", (Integer) background.params.get(211, 0));
        }
        names[backgrounds.size()] = "#FFFFFFFF";
        new AlertDialog.Builder(this).setTitle(R.string.collage_background)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An index equal to backgrounds.size() is the appended white entry, which
                        // is passed on as null.
                        setBackground(which < backgrounds.size() ? backgrounds.get(which) : null);
                    }
                }).show();
    }

    /** A background of the style, or white for null. */
    void setBackground(CollageBackground background) {
        if (background == null) {
            // Text and font name are null and shadow is false; a background is carried only by its
            // colour and, when the style has one, its file.
            materialListener.onMaterialReady(CollageSession.TYPE_BACKGROUND, null, null, 0xFFFFFFFF, null, false);
        } else {
            materialListener.onMaterialReady(CollageSession.TYPE_BACKGROUND, null, null,
                    (Integer) background.params.get(211, 0), background.file, false);
        }
    }

    private CollageConfig getConfig() {
        CollageTemplate model = CollageManager.getInstance().findModel(collageHolder);
        // Null when the manager finds no template for the holder; otherwise the config is picked
        // by the current item count.
        return model == null ? null : model.getConfig(collageHolder.items.size());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The view has its size once the window has focus: the first focus builds the collage.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            showSpinnerDialog();
            // The result comes back in onCollageInitFinish, which shows the collage and hides the
            // spinner.
            CollageManager.getInstance().initAsync(collageHolder, collageView.getWidth(), collageView.getHeight(),
                    this);
        }
    }

    @Override
    public void onCollageInitFinish() {
        showCollage();
    }

    @Override
    public void onCollageChangeFinish() {
        showCollage();
    }

    @Override
    public void onCollageRefreshFinish() {
        showCollage();
    }

    /** Shows the collage as laid out, then finds the texts to outline (LoadTask). */
    private void showCollage() {
        // Posting runs the view update and the spinner dismissal on the UI thread, whichever
        // thread the finish callback came on.
        collageView.post(new Runnable() {
            @Override
            public void run() {
                collageView.setCollage(collageHolder, CollageManager.getInstance().getCanvasWidth(collageHolder),
                        CollageManager.getInstance().getCanvasHeight(collageHolder));
                dismissSpinnerDialog();
                // LoadTask runs on the thread pool with the item count of the layout just shown.
                ThreadPools.getExecutor().execute(new LoadTask(CollageActivity.this, collageHolder.items.size()));
            }
        });
    }

    @Override
    public void onOperationChanged() {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the view as touched and clears any leftover thumbnail before the handler sees the
        // down event.
        collageView.setTouch(true);
        dragThumbView.setImageDrawable(null);
        collageController.onTouchDown(e);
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Both run on every scroll: one moves a selected photo with its thumbnail, the other
        // scrolls the collage, and the handler decides which has an effect.
        collageController.dragSelected(distanceX, distanceY, e2, dragThumbView);
        collageController.scrollCollage(distanceX, distanceY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        collageController.selectForDrag(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the vertical velocity is passed on to the handler.
        collageController.setScrollY(velocityY);
        return false;
    }

    @Override
    public void onScale(float scale, float focusX, float focusY) {
        collageController.transformItem(scale, focusX, focusY);
    }

    @Override
    public void onTouchUp(MotionEvent e, boolean lock) {
        // a pinch ends without a swap
        if (!lock) {
            collageController.swapItems(e);
        }
        // The thumbnail is emptied and hidden on every touch up, whether or not a swap happened.
        dragThumbView.setImageDrawable(null);
        dragThumbView.setVisibility(View.GONE);
        collageController.onTouchUp(e, false);
        collageView.setTouch(false);
    }

    @Override
    public void onMove(float diffX, float diffY, MotionEvent e) {
        collageController.dragDragged(-diffX, -diffY, e, dragThumbView);
        collageController.autoScroll(this, e.getX(), e.getY());
    }

    /** A tap on a text opens its editor. */
    @Override
    public void onClick(MotionEvent e) {
        // Null comes back when there is nothing to edit, and then the tap does nothing.
        Dialog dialog = collageController.createEditDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Draws the collage at 960 pixels wide (smaller when memory runs short) and saves it; a batch
     * saves each cell instead.
     */
    void saveCollage() {
        CollageConfig config = getConfig();
        // A missing config or a width or height of zero or less saves nothing and shows no
        // message.
        if (config == null || config.width <= 0 || config.height <= 0) {
            return;
        }
        // Outside simple mode, each cell is saved as its own picture instead of one whole picture.
        if (!CollageManager.getInstance().isSimpleMode(collageHolder)) {
            saveCells(config);
            return;
        }
        // Widths are tried in FULL_SIZES order; an OutOfMemoryError while creating or drawing
        // moves on to the next one, and running out of sizes shows the OOM message.
        for (int size : AppUtils.FULL_SIZES) {
            // For example, with config width 480 and size 960 the scale is 2, so a config height
            // of 640 gives a 960 by 1280 bitmap; the cast below rounds the height down.
            float scale = size / config.width;
            try {
                Bitmap bitmap = Bitmap.createBitmap(size, (int) (config.height * scale), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                CollageManager.getInstance().drawCollageFrame(this, collageHolder, canvas, scale, bitmap);
                BitmapSaveConfig saveConfig = new BitmapSaveConfig();
                saveConfig.listener = new OnSaveListener() {
                    @Override
                    public void onStart() {
                    }

                    // The path comes with any result but a failed write: a picture the media
                    // store did not take is still saved.
                    @Override
                    public void onFinished(String path, Uri sourceUri, Uri resultUri, int resultCode) {
                        if (path != null) {
                            onCollageSaved(path);
                        } else {
                            ExToast.makeText(CollageActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The write runs as a task and reports through the listener; returning here skips
                // the OOM message once a bitmap was drawn.
                new BitmapSaveTask(this, saveConfig).execute(bitmap);
                return;
            } catch (OutOfMemoryError e) {
                // Asks for a collection before the next width is tried.
                System.gc();
            }
        }
        ExToast.makeText(this, R.string.save_failed_oom, Toast.LENGTH_SHORT).show();
    }

    /** Each cell as a picture of its own, in output order, on a worker thread. */
    private void saveCells(CollageConfig config) {
        // Only PhotoItem entries of the config become pictures.
        final ArrayList<PhotoItem> cells = new ArrayList<PhotoItem>();
        for (Object item : config.items) {
            if (item instanceof PhotoItem) {
                cells.add((PhotoItem) item);
            }
        }
        // Sorted by OUTPUT_ORDER, so the file numbers 1, 2, 3 follow that order.
        Collections.sort(cells, CollageComparators.OUTPUT_ORDER);
        showSpinnerDialog();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // One timestamp serves the whole batch, so three cells give batch_<time>_1 to
                // batch_<time>_3.
                long now = System.currentTimeMillis();
                // All cells go into the parent folder of the path the app gives for "batch".
                String dir = new File(DeviceInfo.getPhotoPath("batch")).getParent();
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // Ends up as the last cell that saved; it stays null only when every cell failed,
                // and that decides success below.
                String path = null;
                final ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < cells.size(); i++) {
                    String name = "batch_" + now + "_" + (i + 1);
                    // Each cell is exported at the first FULL_SIZES entry, with no retry at a
                    // smaller size.
                    if (cells.get(i).exportToFile(CollageActivity.this, collageHolder, paint, AppUtils.FULL_SIZES[0],
                            dir, name, now) == BitmapUtils.SAVE_OK) {
                        // The recorded path is built here from dir, name and .jpg, so it names the
                        // file only if exportToFile writes under that name.
                        path = dir + File.separator + name + ".jpg";
                        paths.add(path);
                    }
                }
                final String saved = path;
                // Goes back to the UI thread through the view to hide the spinner and report the
                // result.
                collageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissSpinnerDialog();
                        if (saved != null) {
                            // Set before onCollageSaved, which reads it to choose module 4 and
                            // attach the list of files.
                            savedPaths = paths;
                            onCollageSaved(saved);
                        } else {
                            ExToast.makeText(CollageActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * An outside app that asked for a result gets the picture and the screen closes; otherwise the
     * user is told it was saved and the share screen opens (module 3, or 4 with a batch's pictures).
     */
    void onCollageSaved(String path) {
        // Both checks must hold; the caller then gets the file URI in EXTRA_STREAM as a
        // one-element list with result code 2.
        if (IntentUtil.isFromThirdParty(getIntent()) && IntentUtil.isForResult(getIntent())) {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            imageUris.add(Uri.fromFile(new File(path)));
            Intent data = new Intent();
            data.putExtra(Intent.EXTRA_STREAM, imageUris);
            setResult(2, data);
            finish();
        } else {
            ExToast.makeText(this, R.string.collage_saved, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("from_module", savedPaths != null ? 4 : 3);
            intent.putExtra("image_path", path);
            if (savedPaths != null) {
                intent.putStringArrayListExtra("image_files", savedPaths);
            }
            // Request code 0 is the one matched in onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

    /** The share screen's way on (2 home, 3 another module) goes back to the browser. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a plain return from sharing, keeps this screen open.
        if (requestCode == 0 && (resultCode == 2 || resultCode == 3)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, so it also returns the photo list.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back hands the photo list back to the browser, which keeps the selection. */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("list", collageHolder.picList);
        setResult(0, data);
        finish();
    }

    private void showSpinnerDialog() {
        // Any earlier spinner is dismissed first, so only one is held at a time.
        dismissSpinnerDialog();
        spinnerDialog = new SpinnerProgressDialog(this);
        // Not cancelable, so it stays until dismissSpinnerDialog runs from showCollage, the batch
        // report or onActivityFinished.
        spinnerDialog.setCancelable(false);
        try {
            spinnerDialog.show();
        } catch (Exception e) {
            // loading goes on without a spinner
        }
    }

    private void dismissSpinnerDialog() {
        try {
            if (spinnerDialog != null) {
                spinnerDialog.dismiss();
            }
        } catch (Exception e) {
            // already gone with the window
        }
        // Cleared even when dismiss threw, so the next show starts fresh.
        spinnerDialog = null;
    }

    @Override
    public void onActivityFinished() {
        dismissSpinnerDialog();
        // The view and the thumbnail drop their images before the manager is released.
        collageView.clear();
        dragThumbView.setImageDrawable(null);
        CollageManager.getInstance().release();
        // the texts and background of the collage go with it
        CollageSession.getInstance().clear();
    }
}
