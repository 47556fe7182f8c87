package com.tencent.ttpic.module.editor.state;

import android.graphics.Bitmap;

import com.micro.filter.BaseFilter;
import com.micro.filter.QImage;
import com.tencent.faceBeauty.FaceBeautyConfig;
import com.tencent.faceBeauty.FaceParam;
import com.tencent.ttpic.module.editor.beauty.FaceBeautyParams;
import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.util.action.ActionResult;
import com.tencent.ttpic.util.effect.CycleStateResult;
import com.tencent.ttpic.util.effect.ImageState;
import com.tencent.view.FilterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The beauty tool's edit: the faces found on the photo, the beauty levels and filter of the panel,
 * and the pictures of the manual tools. A manual tool works on the committed picture (commit puts
 * the levels so far into it, getBitmap hands a copy); while it runs the edit shows the tool's
 * picture (its ImageState), which keepToolPicture makes the committed picture once the tool is
 * confirmed. The beauty pass itself belongs to the imaging engine, whose stand-in keeps the pixels.
 */
public class FaceBeautyState extends Brush {

    private final FaceBeautyParams params = new FaceBeautyParams();
    /** The photo the session renders from, as last rendered; not owned. */
    private Bitmap source;
    /** The photo with the levels and manual tools committed so far; null while there are none. */
    private Bitmap committed;
    /** The running tool's picture as last shown. */
    private Bitmap toolPicture;
    private boolean running;
    private boolean loading = true;
    private List<FaceParam> faces = new ArrayList<FaceParam>();
    private FaceParam faceParam;
    private boolean faceSelected;

    public void setParams(FaceBeautyParams params) {
        this.params.copyFrom(params);
    }

    /**
     * Whether the committed picture must be made before a manual tool starts: there is none yet,
     * or levels or a filter have been chosen since.
     */
    public boolean needsReset() {
        return committed == null || hasLevels() || filterValue() > 0;
    }

    /**
     * Puts the levels and the filter chosen so far into the committed picture; they are then no
     * longer pending.
     */
    public void commit() {
        Bitmap from = committed != null ? committed : source;
        if (from == null) {
            return;
        }
        Bitmap out = beautify(from);
        if (out == from) {
            out = from.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (committed != null) {
            committed.recycle();
        }
        committed = out;
        clearLevels();
        dropResult(CycleStateResult.class);
    }

    /**
     * A copy of the committed picture (the photo itself while nothing is committed), for a manual
     * tool to work on; null before the first render.
     */
    public Bitmap getBitmap() {
        Bitmap from = committed != null ? committed : source;
        return from != null ? from.copy(Bitmap.Config.ARGB_8888, true) : null;
    }

    /**
     * While running, the edit shows the manual tool's picture; stopping drops it.
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            dropToolPicture();
            dropResult(ImageState.class);
        }
    }

    /**
     * The confirmed tool's picture becomes the committed one.
     */
    public void keepToolPicture() {
        if (toolPicture != null) {
            if (committed != null) {
                committed.recycle();
            }
            committed = toolPicture;
            toolPicture = null;
        }
    }

    /**
     * Drops the levels, the filter and the tool result not committed.
     */
    public void clearPending() {
        clearLevels();
        dropResult(CycleStateResult.class);
        dropResult(ImageState.class);
    }

    @Override
    public Bitmap render(Bitmap photo) {
        source = photo;
        Bitmap base = committed != null ? committed : photo;
        if (running) {
            ImageState tool = (ImageState) findResult(ImageState.class);
            if (tool != null && tool.image != null && tool.image.getWidth() > 0) {
                Bitmap out = Bitmap.createBitmap(tool.image.getWidth(), tool.image.getHeight(),
                        Bitmap.Config.ARGB_8888);
                tool.image.ToBitmap(out);
                dropToolPicture();
                toolPicture = out.copy(Bitmap.Config.ARGB_8888, true);
                return out;
            }
            return base == photo ? photo : base.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap out = beautify(base);
        return out == committed ? committed.copy(Bitmap.Config.ARGB_8888, true) : out;
    }

    @Override
    public void release() {
        dropToolPicture();
        if (committed != null) {
            committed.recycle();
            committed = null;
        }
        source = null;
    }

    /**
     * picture with the levels and the filter applied: a new bitmap, or picture itself when none
     * is chosen.
     */
    private Bitmap beautify(Bitmap picture) {
        int filterValue = filterValue();
        if (!hasLevels() && filterValue <= 0) {
            return picture;
        }
        QImage image = QImage.Bitmap2QImage(picture);
        if (filterValue > 0) {
            BaseFilter filter = FilterFactory.createFilter(((CycleStateResult) findResult(CycleStateResult.class)).type);
            filter.setAdjustParam(filterValue);
            filter.ApplyFilter(image);
            filter.ClearGLSL();
        }
        Bitmap out = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        image.ToBitmap(out);
        image.Dispose();
        return out;
    }

    private boolean hasLevels() {
        FaceBeautyConfig c = params.faceBeautyConfig;
        return c.whiten > 0 || c.smooth > 0 || c.slimFace > 0 || c.spot > 0 || c.eyeBag > 0
                || c.eyeLighter > 0 || c.eyeEnlarger > 0;
    }

    private void clearLevels() {
        FaceBeautyConfig c = params.faceBeautyConfig;
        c.whiten = c.smooth = c.slimFace = c.spot = c.eyeBag = c.eyeLighter = c.eyeEnlarger = 0;
    }

    /** The filter chosen (its first value is none), or 0. */
    private int filterValue() {
        ActionResult result = findResult(CycleStateResult.class);
        return result != null ? ((CycleStateResult) result).value : 0;
    }

    private ActionResult findResult(Class<? extends ActionResult> type) {
        for (ActionResult result : results) {
            if (type.isInstance(result)) {
                return result;
            }
        }
        return null;
    }

    private void dropResult(Class<? extends ActionResult> type) {
        ActionResult result = findResult(type);
        if (result != null) {
            results.remove(result);
        }
    }

    private void dropToolPicture() {
        if (toolPicture != null) {
            toolPicture.recycle();
            toolPicture = null;
        }
    }

    // ----- the faces -----

    /**
     * Detection has not reported yet.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Detection must run (again): it has not reported yet.
     */
    public boolean needsRefresh() {
        return loading;
    }

    /**
     * What detection found; a single face is the one the tools work on.
     */
    public void setFaces(List<FaceParam> found) {
        faces = found != null ? found : new ArrayList<FaceParam>();
        loading = false;
        if (faces.size() == 1) {
            faceParam = faces.get(0);
        }
    }

    public boolean isFaceDetected() {
        return !faces.isEmpty();
    }

    /**
     * The user picked faceParam among the faces found.
     */
    public void applyFaceParam(FaceParam faceParam) {
        this.faceParam = faceParam;
        faceSelected = true;
    }

    public boolean isFaceSelected() {
        return faceSelected;
    }

    /**
     * The face the tools work on; without one, a face without points the size of the photo.
     */
    public FaceParam getFaceParam() {
        if (faceParam == null) {
            FaceParam empty = new FaceParam();
            if (source != null && !source.isRecycled()) {
                empty.setImageSize(source.getWidth(), source.getHeight());
            }
            return empty;
        }
        return faceParam;
    }
}
