package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.faceBeauty.FaceCosmetics;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.ContentSize;
import com.tencent.ttpic.util.PathUtils;
import com.tencent.ttpic.util.resconfig.CosmeticsInfo;
import com.tencent.ttpic.util.resconfig.CosmeticsParam;
import com.tencent.ttpic.util.resconfig.ResourceConfigParser;
import com.tencent.view.ViewManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The makeup of one picture: the face it goes on, the material and strength of each tab, the
 * features moved by hand and the hair brushed, with their undo steps. Detection and drawing run on
 * the engine's thread (ViewManager) and end in a CosmeticsCallback call.
 * <p>
 * Tabs: 99 pack, 0 foundation, 1 lips, 2 nose, 3 shadow, 4 eyeline, 6 eyelash, 9 iris, 11 blush,
 * 12 hair, 13 eyebrow, 15 double eyelid. Effect codes of the adjust panels are tab ids too: 4 moves
 * the eyes, 1 the lips, 12 is the hair mask.
 */
public class CosmeticsProcessor {

    private static final int[] TABS = {99, 0, 1, 2, 3, 4, 6, 9, 11, 12, 13, 15};
    private static final String[] CATEGORIES = {"cosmetics_pack", "cosmetics_basic", "cosmetics_lips",
            "cosmetics_nose", "cosmetics_shadow", "cosmetics_eyeline", "cosmetics_eyelash", "cosmetics_iris",
            "cosmetics_blush", "cosmetics_hair", "cosmetics_eyebrow", "cosmetics_doubleeyelid"};
    /** Tabs with an adjust panel: the face module for 99, lips and eyes, the brush for hair. */
    private static final int[] ADJUSTABLE = {99, 1, 3, 4, 6, 12, 15};
    /** Tabs whose colour swatches fill two rows. */
    private static final int[] MULTI_ROW = {0, 1, 12};
    private static final int NOSE = 2;
    private static final int HAIR = 12;
    /** Choices of an eye tab's side or the eyebrow's height. */
    private static final int PARAM_COUNT = 3;
    private static final int DEFAULT_PROGRESS = 60;

    /** One undo step: a feature moved by (dx, dy), or a hair mask painted (mode 1) or erased (0). */
    private static class Step {
        int dx;
        int dy;
        Bitmap mask;
        int mode;
    }

    private final Context context;
    private final CosmeticsCallback callback;

    private Bitmap sourceImage;
    private Bitmap resultBitmap;
    private FaceParam faceParam;

    private final SparseArray<CosmeticsInfo> materials = new SparseArray<CosmeticsInfo>();
    private final SparseIntArray progress = new SparseIntArray();
    private final SparseIntArray paramIndex = new SparseIntArray();
    /** Feature offsets by effect code, as {dx, dy}. */
    private final SparseArray<int[]> offsets = new SparseArray<int[]>();
    private final List<Step> hairMasks = new ArrayList<Step>();
    private final SparseArray<ArrayDeque<Step>> undoSteps = new SparseArray<ArrayDeque<Step>>();
    private final SparseArray<ArrayDeque<Step>> redoSteps = new SparseArray<ArrayDeque<Step>>();

    public CosmeticsProcessor(Context context, CosmeticsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // ---- the picture and its face

    /** Sets the picture and looks for its face. */
    public void setImage(Bitmap bitmap) {
        sourceImage = bitmap;
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                detectFace();
            }
        });
    }

    /** Sets the picture with a face found before (by another module). */
    public void setImage(Bitmap bitmap, FaceParam face) {
        sourceImage = bitmap;
        setFaceParam(face);
    }

    private void detectFace() {
        List<FaceParam> faces = FaceCosmetics.detectFaces(sourceImage);
        if (faces.isEmpty()) {
            callback.CosmeticsDetectFailed();
        } else if (faces.size() > 1) {
            callback.CosmeticsMutiFaceDetect(faces);
        } else {
            placeFace(faces.get(0));
        }
    }

    /** Puts the makeup on this face; the screen hears of it through CosmeticsUpdateNotify. */
    public void setFaceParam(final FaceParam face) {
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                placeFace(face);
            }
        });
    }

    /** The face picked among several. */
    public void selectFace(FaceParam face) {
        setFaceParam(face);
    }

    /** Another face picked: the makeup chosen so far is drawn on it. */
    public void changeFace(final FaceParam face) {
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                faceParam = face;
                clearAdjustments();
                drawAndReport();
            }
        });
    }

    /** The face placed by hand: the centres of the left and right eye, in picture pixels. */
    public void manualLocate(Point leftEye, Point rightEye) {
        FaceParam face = new FaceParam();
        int distance = Math.max(1, rightEye.x - leftEye.x);
        // The mouth lies below the eyes' middle by about the eyes' distance.
        face.points = new int[][]{{leftEye.x, leftEye.y}, {rightEye.x, rightEye.y},
                {(leftEye.x + rightEye.x) / 2, (leftEye.y + rightEye.y) / 2 + distance}};
        face.setImageSize(sourceImage.getWidth(), sourceImage.getHeight());
        setFaceParam(face);
    }

    private void placeFace(FaceParam face) {
        faceParam = face;
        clearAdjustments();
        callback.CosmeticsUpdateNotify();
    }

    public FaceParam getFaceParam() {
        return faceParam;
    }

    /** The face the makeup went on, for the module that comes next. */
    public FaceParam getResult() {
        return faceParam;
    }

    public Bitmap getSourceImage() {
        return sourceImage;
    }

    public Bitmap getSourceBitmap() {
        return sourceImage;
    }

    /**
     * The picture the makeup is drawn on, the same for the processor's life: the adjust panels'
     * preview keeps it at its destroy, so it is never recycled while drawings still start from it.
     */
    public Bitmap getBitmap() {
        return sourceImage;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * Centre and size, in picture pixels, of a feature of the face: 0 left eye, 1 right eye, 2
     * lips. Without points the face is taken to fill the picture's middle.
     */
    public void getFeatureArea(Point center, ContentSize size, int index) {
        int w = sourceImage.getWidth();
        int h = sourceImage.getHeight();
        int[][] points = faceParam != null && faceParam.points != null && faceParam.points.length >= 3
                ? faceParam.points
                : new int[][]{{w * 35 / 100, h * 2 / 5}, {w * 65 / 100, h * 2 / 5}, {w / 2, h * 13 / 20}};
        float toX = faceParam != null && faceParam.width > 0 ? (float) w / faceParam.width : 1;
        float toY = faceParam != null && faceParam.height > 0 ? (float) h / faceParam.height : 1;
        int distance = Math.max(1, Math.round(Math.abs(points[1][0] - points[0][0]) * toX));
        int[] offset = offsets.get(index == 2 ? 1 : 4, new int[2]);
        center.set(Math.round(points[index][0] * toX) + offset[0], Math.round(points[index][1] * toY) + offset[1]);
        if (index == 2) {
            size.width = distance * 4 / 5;
            size.height = distance * 2 / 5;
        } else {
            size.width = distance * 2 / 5;
            size.height = distance / 4;
        }
    }

    // ---- materials and strengths

    public String getCategory(int tabId) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == tabId) {
                return CATEGORIES[i];
            }
        }
        return null;
    }

    private int getTab(String category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                return TABS[i];
            }
        }
        return -1;
    }

    public boolean isAdjustable(int tabId) {
        return contains(ADJUSTABLE, tabId);
    }

    public boolean isMultiRow(int tabId) {
        return contains(MULTI_ROW, tabId);
    }

    /** Whether the tab needs no list from the database: the nose has only its strength. */
    public boolean isMaterialLoaded(int tabId) {
        return tabId == NOSE;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the material whose config is at configPath (a folder and the config's name, as in
     * "assets://cosmetics/lips/lips_pinks_2/lips_pinks_2") on the tab and draws; a null path takes
     * the tab's material off. A pack also chooses the materials it names on their tabs. False when
     * the config can't be read.
     */
    public boolean applyMaterial(final int tabId, String materialId, String configPath) {
        CosmeticsInfo info = null;
        if (!TextUtils.isEmpty(configPath)) {
            int slash = configPath.lastIndexOf('/');
            info = ResourceConfigParser.loadCosmetics(context, PathUtils.adjustDir(configPath.substring(0, slash)),
                    configPath.substring(slash + 1));
            if (info == null) {
                return false;
            }
        }
        final CosmeticsInfo material = info;
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (material == null) {
                    materials.remove(tabId);
                } else {
                    materials.put(tabId, material);
                    applyPackParts(material);
                }
                drawAndReport();
            }
        });
        return true;
    }

    /** The "auto" params of a pack name a material (category and id) for another tab. */
    private void applyPackParts(CosmeticsInfo pack) {
        if (pack.params == null) {
            return;
        }
        boolean cleared = false;
        for (CosmeticsParam param : pack.params) {
            int tab = getTab(param.category);
            if (param.type != 2 || tab < 0 || TextUtils.isEmpty(param.name)) {
                continue;
            }
            Cursor cursor = MaterialDbHelper.queryMaterial(context, param.name);
            try {
                if (cursor == null || !cursor.moveToFirst()) {
                    continue;
                }
                MaterialMetaData part = new MaterialMetaData().loadFromCursor(cursor);
                CosmeticsInfo info = ResourceConfigParser.loadCosmetics(context, PathUtils.adjustDir(part.path),
                        part.materialId);
                if (info == null) {
                    continue;
                }
                if (!cleared) {
                    callback.CosmeticsRestTabList();
                    cleared = true;
                }
                materials.put(tab, info);
                callback.CosmeticsRestTab(tab, part.rowId);
            } finally {
                MaterialDbHelper.closeCursor(cursor);
            }
        }
    }

    public int getProgress(int tabId) {
        return progress.get(tabId, tabId == NOSE ? 0 : DEFAULT_PROGRESS);
    }

    public void setProgress(int tabId, int value) {
        progress.put(tabId, value);
    }

    /** The chosen side (eye tabs) or height (eyebrow, kept under 14), 0 to 2. */
    public int getParamIndex(int tabId) {
        return paramIndex.get(tabId, 0);
    }

    /** Chooses index, wrapped into 0 to 2, and returns it. */
    public int nextParamIndex(int tabId, int index) {
        int next = index % PARAM_COUNT;
        paramIndex.put(tabId, next);
        return next;
    }

    /** Whether nothing is on the face: no material, no nose strength, nothing moved or brushed. */
    public boolean isOriginal() {
        if (materials.size() > 0 || getProgress(NOSE) > 0 || !hairMasks.isEmpty()) {
            return false;
        }
        for (int i = 0; i < offsets.size(); i++) {
            int[] offset = offsets.valueAt(i);
            if (offset[0] != 0 || offset[1] != 0) {
                return false;
            }
        }
        return true;
    }

    // ---- drawing

    /** Draws the makeup on the engine's thread and reports the result. */
    public void process() {
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                drawAndReport();
            }
        });
    }

    /** Ends a check of the undo state (CosmeticsPostTask, on the engine's thread) with a drawing. */
    public void finishCheck() {
        drawAndReport();
    }

    private void drawAndReport() {
        if (sourceImage == null) {
            return;
        }
        // The old result may still be on screen until the callback's post runs, so it is not
        // recycled here.
        resultBitmap = FaceCosmetics.draw(sourceImage, faceParam);
        callback.CosmeticsProcessEnd(resultBitmap);
    }

    // ---- changes by hand and their undo steps

    /** Drags the feature of an effect (4 the eyes, 1 the lips) from (x1, y1) to (x2, y2). */
    public void moveFeature(int x1, int y1, int x2, int y2, int effect, int flag) {
        Step step = new Step();
        step.dx = x2 - x1;
        step.dy = y2 - y1;
        moveBy(effect, step.dx, step.dy);
        push(undoSteps, effect, step);
        stack(redoSteps, effect).clear();
    }

    /** Adds (mode 1) or erases (mode 0) the brushed area of the hair. */
    public void applyMask(Bitmap mask, int mode) {
        Step step = new Step();
        step.mask = mask.copy(Bitmap.Config.ARGB_8888, false);
        step.mode = mode;
        hairMasks.add(step);
        push(undoSteps, HAIR, step);
        stack(redoSteps, HAIR).clear();
    }

    public void undo(int effect) {
        Step step = stack(undoSteps, effect).pollLast();
        if (step != null) {
            revert(effect, step);
            push(redoSteps, effect, step);
        }
    }

    public void redo(int effect) {
        Step step = stack(redoSteps, effect).pollLast();
        if (step != null) {
            if (step.mask != null) {
                hairMasks.add(step);
            } else {
                moveBy(effect, step.dx, step.dy);
            }
            push(undoSteps, effect, step);
        }
    }

    /** Whether the panel of this mode has a step to undo. */
    public boolean isPrimaryAvailable(int viewMode) {
        for (int effect : effectsOf(viewMode)) {
            if (!stack(undoSteps, effect).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the panel of this mode has a step to redo. */
    public boolean isSecondaryAvailable(int viewMode) {
        for (int effect : effectsOf(viewMode)) {
            if (!stack(redoSteps, effect).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The panel was cancelled: its steps are undone, and the picture drawn as it was. */
    public void onPanelEnter(final int viewMode) {
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int effect : effectsOf(viewMode)) {
                    ArrayDeque<Step> steps = stack(undoSteps, effect);
                    while (!steps.isEmpty()) {
                        revert(effect, steps.pollLast());
                    }
                    stack(redoSteps, effect).clear();
                }
                drawAndReport();
            }
        });
    }

    /** The panel was confirmed: its changes stay, and its steps can no longer be undone. */
    public void onPanelExit(final int viewMode) {
        ViewManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int effect : effectsOf(viewMode)) {
                    stack(undoSteps, effect).clear();
                    stack(redoSteps, effect).clear();
                }
                drawAndReport();
            }
        });
    }

    /** The face module of the pack (99) moves both eyes (4) and lips (1). */
    private static int[] effectsOf(int viewMode) {
        return viewMode == 99 ? new int[]{4, 1} : new int[]{viewMode};
    }

    private void revert(int effect, Step step) {
        if (step.mask != null) {
            hairMasks.remove(step);
        } else {
            moveBy(effect, -step.dx, -step.dy);
        }
    }

    private void moveBy(int effect, int dx, int dy) {
        int[] offset = offsets.get(effect);
        if (offset == null) {
            offset = new int[2];
            offsets.put(effect, offset);
        }
        offset[0] += dx;
        offset[1] += dy;
    }

    private static ArrayDeque<Step> stack(SparseArray<ArrayDeque<Step>> stacks, int effect) {
        ArrayDeque<Step> steps = stacks.get(effect);
        if (steps == null) {
            steps = new ArrayDeque<Step>();
            stacks.put(effect, steps);
        }
        return steps;
    }

    private static void push(SparseArray<ArrayDeque<Step>> stacks, int effect, Step step) {
        stack(stacks, effect).addLast(step);
    }

    private void clearAdjustments() {
        offsets.clear();
        hairMasks.clear();
        undoSteps.clear();
        redoSteps.clear();
    }

    /** Frees the pictures when the screen closes. */
    public void release() {
        BitmapUtils.recycle(resultBitmap);
        resultBitmap = null;
        sourceImage = null;
        faceParam = null;
        materials.clear();
        clearAdjustments();
    }
}
