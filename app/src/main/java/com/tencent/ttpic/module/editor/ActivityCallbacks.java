package com.tencent.ttpic.module.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.util.action.ActionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing session of the photo editor. It keeps the photo as it was loaded and every step
 * confirmed since (undo and redo move through them), the pending edit of the open tool (one or
 * more brushes that the tool's actions feed) and its preview, and shows the right one in the
 * photo view. Saving hands out the photo as it stands.
 */
public class ActivityCallbacks implements PanelHost {

    private final PhotoView photoView;
    private final EditorCallback owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * history.get(0) is the photo as loaded; position is the step shown.
     */
    private final List<Bitmap> history = new ArrayList<Bitmap>();
    private int position = -1;
    private final List<Brush> brushes = new ArrayList<Brush>();
    private Bitmap preview;
    private boolean previewReady;
    private boolean previewMode;
    private volatile boolean saving;

    public ActivityCallbacks(PhotoView photoView, EditorCallback owner) {
        this.photoView = photoView;
        this.owner = owner;
    }

    // ----- the photo -----

    /**
     * Starts the session on a freshly loaded photo and tells listener when it is shown. When the
     * session already holds a photo (a reload on resume), its steps are kept and shown again.
     */
    public void setPhoto(Bitmap bitmap, BooleanCallback listener) {
        if (bitmap != null && history.isEmpty()) {
            history.add(bitmap);
            position = 0;
        }
        boolean ok = !history.isEmpty();
        if (ok) {
            show(current());
        }
        if (listener != null) {
            photoView.queueRender(new ListenerNotifyTask(this, listener, ok));
        }
    }

    public boolean hasPhoto() {
        return !history.isEmpty();
    }

    Bitmap current() {
        return history.get(position);
    }

    private Bitmap shown() {
        return previewReady && preview != null ? preview : current();
    }

    private void show(Bitmap bitmap) {
        if (bitmap == preview && !isPreviewShown()) {
            bitmap = current();
        }
        photoView.setPhoto(bitmap);
        photoView.requestRender();
    }

    /**
     * False while an edit of the open tool is to be shown only once confirmed.
     */
    private boolean isPreviewShown() {
        for (Brush brush : brushes) {
            if (!brush.isShownWhileEditing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PhotoView getPhotoView() {
        return photoView;
    }

    @Override
    public BitmapDrawable getPhotoLayer() {
        return layer(current());
    }

    @Override
    public BitmapDrawable getPreview() {
        return layer(shown());
    }

    @Override
    public BitmapDrawable getSource() {
        return layer(current());
    }

    private BitmapDrawable layer(Bitmap bitmap) {
        return new BitmapDrawable(photoView.getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    // ----- the open tool's edit -----

    @Override
    public void setState(Brush state) {
        setBrush(state);
    }

    @Override
    public void setFilter(Brush filter) {
        setBrush(filter);
    }

    /**
     * With refresh unset, the preview is only dropped and not shown again.
     */
    @Override
    public void setFilter(Brush filter, boolean refresh) {
        brushes.clear();
        if (filter != null) {
            brushes.add(filter);
        }
        dropPreview();
        if (refresh) {
            show(current());
        }
    }

    @Override
    public void setBrush(Brush brush) {
        setFilter(brush, false);
    }

    @Override
    public void setEffectState(Brush state) {
        setBrush(state);
    }

    @Override
    public void addFilter(Brush filter) {
        if (filter != null && !brushes.contains(filter)) {
            brushes.add(filter);
        }
    }

    @Override
    public void addState(Brush state) {
        addFilter(state);
    }

    /**
     * Gives result to the open tool's newest brush (a null result only renders again), renders
     * the preview when update is set and shows it, then reports to callback on the main thread.
     */
    @Override
    public void showResult(ActionResult result, boolean showWarning, boolean update, BooleanCallback callback) {
        if (result != null && !brushes.isEmpty()) {
            brushes.get(brushes.size() - 1).setResult(result);
        }
        boolean ok = true;
        if (update && hasPhoto()) {
            ok = renderPreview();
            show(shown());
        }
        if (callback != null) {
            mainHandler.post(new ListenerNotifyTask(this, callback, ok));
        }
    }

    @Override
    public boolean isPreviewReady() {
        return previewReady;
    }

    @Override
    public void render(BooleanCallback callback, boolean showProgress) {
        boolean ok = hasPhoto() && (previewReady || renderPreview());
        if (ok) {
            show(shown());
        }
        if (callback != null) {
            mainHandler.post(new ListenerNotifyTask(this, callback, ok));
        }
    }

    private boolean renderPreview() {
        dropPreview();
        Bitmap out = current();
        try {
            for (Brush brush : brushes) {
                Bitmap next = brush.render(out);
                if (next != out && out != current()) {
                    out.recycle();
                }
                out = next;
            }
        } catch (OutOfMemoryError e) {
            return false;
        }
        preview = out != current() ? out : null;
        previewReady = true;
        return true;
    }

    private void dropPreview() {
        if (preview != null) {
            preview.recycle();
            preview = null;
        }
        previewReady = false;
    }

    /**
     * Makes the rendered preview the next step, dropping the steps that were undone, and closes
     * the tool's edit. A preview that changes nothing adds no step.
     */
    @Override
    public void commit() {
        if (previewReady && preview != null) {
            while (history.size() > position + 1) {
                history.remove(history.size() - 1).recycle();
            }
            history.add(preview);
            position++;
            preview = null;
            notifyStack();
        }
        previewReady = false;
        releaseBrushes();
        show(current());
    }

    /**
     * Drops the open tool's edit and shows the photo as it stands.
     */
    @Override
    public void revert() {
        dropPreview();
        releaseBrushes();
        if (hasPhoto()) {
            show(current());
        }
    }

    private void releaseBrushes() {
        for (Brush brush : brushes) {
            brush.release();
        }
        brushes.clear();
    }

    // ----- history -----

    public boolean hasEdits() {
        return position > 0;
    }

    /**
     * Whether there is anything to compare with the photo as loaded.
     */
    public boolean getEditorState() {
        return hasEdits();
    }

    public void undo(BooleanCallback callback, boolean refresh) {
        boolean ok = position > 0;
        if (ok) {
            dropPreview();
            releaseBrushes();
            position--;
            if (refresh) {
                show(current());
            }
            notifyStack();
        }
        if (callback != null) {
            mainHandler.post(new ListenerNotifyTask(this, callback, ok));
        }
    }

    public void redo(BooleanCallback callback) {
        boolean ok = position >= 0 && position < history.size() - 1;
        if (ok) {
            dropPreview();
            releaseBrushes();
            position++;
            show(current());
            notifyStack();
        }
        if (callback != null) {
            mainHandler.post(new ListenerNotifyTask(this, callback, ok));
        }
    }

    private void notifyStack() {
        if (owner != null) {
            owner.onStackChanged(position > 0, position >= 0 && position < history.size() - 1);
        }
    }

    // ----- the screen -----

    /**
     * While set, the photo as loaded is shown in place of the edits (the compare button).
     */
    public void setPreviewMode(boolean showOriginal) {
        if (previewMode == showOriginal) {
            return;
        }
        previewMode = showOriginal;
        if (hasPhoto()) {
            show(showOriginal ? history.get(0) : shown());
        }
    }

    /**
     * A finger on the photo compares: with a tool's edit pending, against the photo before it;
     * otherwise against the photo as loaded.
     */
    public void onTouchDown(boolean showCompare, int toolType, boolean hasUnsavedChanges) {
        if (!showCompare || !hasPhoto()) {
            return;
        }
        if (hasUnsavedChanges && previewReady) {
            previewMode = true;
            show(current());
        } else if (hasEdits()) {
            setPreviewMode(true);
        }
    }

    public void onTouchUp(int toolType) {
        if (previewMode) {
            previewMode = false;
            if (hasPhoto()) {
                show(shown());
            }
        }
    }

    public void onResume() {
        photoView.onResume();
        if (hasPhoto()) {
            show(shown());
        }
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Hands a copy of the photo as it stands, pending tool edit included, to callback on the main
     * thread.
     */
    public void saveBitmap(final BitmapCallback callback) {
        if (!hasPhoto()) {
            return;
        }
        saving = true;
        final Bitmap copy = shown().copy(Bitmap.Config.ARGB_8888, true);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                saving = false;
                callback.onBitmapReady(copy);
            }
        });
    }

    /**
     * Frees the photo and its steps; the next photo set starts a new session.
     */
    public void release() {
        dropPreview();
        releaseBrushes();
        for (Bitmap bitmap : history) {
            bitmap.recycle();
        }
        history.clear();
        position = -1;
        previewMode = false;
    }
}
