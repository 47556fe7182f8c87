/*
 * Base class for photo-editor actions. attach wires in the host and the view factory and runs
 * onStart, and subclasses push their results through showResult. execute runs onStop and then
 * finish, which cancels a shown toast, clears the running state and runs the caller's callback.
 * When a DeferredCallback is set but not yet ready, finish is parked on it and runs once its
 * result arrives.
 */
package com.tencent.ttpic.module.editor.actions;

import android.widget.Toast;

import com.tencent.ttpic.module.editor.BooleanCallback;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.util.action.ActionResult;

public abstract class EditorAction {

    private Toast toast;
    protected EditorViewFactory viewFactory;

    public EditorAction() {
    }

    public String name;
    protected boolean undoable = true;

    public void setFinishListener(ActionFinishListener listener) {
        finishListener = listener;
    }

    private ActionFinishListener finishListener;

    /**
     * Must run before getPhotoView or showResult, since both go through the host stored here.
     */
    public void attach(PanelHost host, EditorViewFactory factory) {
        viewFactory = factory;
        editor = host;
        applied = false;
        onStart();
        if (applied) {
            return;
        }
        if (callback != null) {
            applied = false;
        }
    }

    public void execute(Runnable callback) {
        onStop();
        if (deferred != null && !deferred.ready) {
            deferred.pending = new PendingActionRunnable(this, callback);
        } else {
            finish(callback);
        }
    }

    void finish(Runnable callback) {
        if (toast != null) {
            // Cancelled only while the toast's view still has a parent.
            if (toast.getView().getParent() != null) {
                toast.cancel();
                toast = null;
            }
        }
        running = false;
        deferred = null;
        if (callback != null) {
            callback.run();
        }
    }

    protected void notifyFinished() {
        if (finishListener != null) {
            finishListener.onComplete();
        }
    }

    protected boolean running;

    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * Marks the action as applied before handing the result and the stored callback to the host.
     */
    public void showResult(ActionResult result, boolean showWarning, boolean b) {
        applied = true;
        editor.showResult(result, showWarning, b, callback);
    }

    protected BooleanCallback callback;
    private PanelHost editor;
    protected boolean applied = false;
    private DeferredCallback deferred;

    /**
     * Only the first non-null callback is kept; later calls leave it unchanged.
     */
    public void setCallback(BooleanCallback callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
    }

    protected PhotoView getPhotoView() {
        return editor.getPhotoView();
    }

    public boolean isUndoable() {
        return undoable;
    }
}
