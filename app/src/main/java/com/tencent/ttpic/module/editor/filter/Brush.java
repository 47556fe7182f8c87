package com.tencent.ttpic.module.editor.filter;

import android.graphics.Bitmap;

import com.tencent.ttpic.util.action.ActionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel's pending edit of the photo. The panel's actions hand it their results through the
 * editing session, and the session renders it onto the photo when the panel asks for a preview or
 * confirms. By default a new result replaces an earlier one of the same kind.
 */
public class Brush {

    protected final List<ActionResult> results = new ArrayList<ActionResult>();

    public void setResult(ActionResult result) {
        if (result == null) {
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getClass() == result.getClass()) {
                results.set(i, result);
                return;
            }
        }
        results.add(result);
    }

    /**
     * The photo with this edit applied: a new bitmap, or photo itself when there is nothing to
     * apply. photo is never changed.
     */
    public Bitmap render(Bitmap photo) {
        Bitmap out = photo;
        for (ActionResult result : new ArrayList<ActionResult>(results)) {
            Bitmap next = renderResult(out, result);
            if (next != out && out != photo) {
                out.recycle();
            }
            out = next;
        }
        return out;
    }

    /**
     * Applies one result; returns photo itself when the result changes nothing.
     */
    protected Bitmap renderResult(Bitmap photo, ActionResult result) {
        return photo;
    }

    /**
     * Settles the edit when the panel's action handed over nothing: the photo stays as it is.
     */
    public void apply() {
        results.clear();
    }

    /**
     * Drops what the actions handed over, so rendering leaves the photo as it is.
     */
    public void discard() {
        results.clear();
    }

    /**
     * Whether the photo view shows the rendered edit while the panel is open. An edit that the
     * panel outlines over the photo as it stands (the crop frame) is shown only once confirmed.
     */
    public boolean isShownWhileEditing() {
        return true;
    }

    /**
     * Frees what the edit holds beyond its results.
     */
    public void release() {
    }
}
