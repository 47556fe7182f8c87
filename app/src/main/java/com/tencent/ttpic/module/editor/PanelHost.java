package com.tencent.ttpic.module.editor;

import android.graphics.drawable.BitmapDrawable;

import com.tencent.ttpic.module.editor.filter.Brush;
import com.tencent.ttpic.util.action.ActionResult;

/**
 * What the editor panels and their actions ask of the editing session: the photo (as loaded, as
 * it stands, and with the open tool's edit), the open tool's pending edit, its preview, and
 * confirming or dropping it.
 */
public interface PanelHost {

    PhotoView getPhotoView();

    /**
     * A copy of the photo that the open tool works on: the photo as it stands.
     */
    BitmapDrawable getSource();

    /**
     * A copy of the photo as it stands, without the open tool's edit.
     */
    BitmapDrawable getPhotoLayer();

    /**
     * A copy of the photo with the open tool's edit as last rendered.
     */
    BitmapDrawable getPreview();

    /**
     * The open tool's edit, replacing any other (setState, setFilter, setBrush and setEffectState
     * differ only in what the tool calls its edit).
     */
    void setState(Brush state);

    void setFilter(Brush filter);

    void setFilter(Brush filter, boolean refresh);

    void setBrush(Brush brush);

    void setEffectState(Brush state);

    /**
     * One more edit of the open tool, rendered after the ones it has.
     */
    void addFilter(Brush filter);

    void addState(Brush state);

    /**
     * An action's result for the open tool's edit; with update, the preview is rendered and shown.
     * callback, if given, gets whether that worked.
     */
    void showResult(ActionResult result, boolean showWarning, boolean update, BooleanCallback callback);

    boolean isPreviewReady();

    /**
     * Renders the preview when it is not ready and shows it; callback gets whether that worked.
     */
    void render(BooleanCallback callback, boolean showProgress);

    /**
     * Makes the preview a step of the history and closes the open tool's edit.
     */
    void commit();

    /**
     * Drops the open tool's edit.
     */
    void revert();
}
