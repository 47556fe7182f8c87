package com.tencent.ttpic.module.editor.adjust;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.HorizontalButtonView;
import com.tencent.ttpic.module.editor.PanelHost;
import com.tencent.ttpic.module.editor.PhotoEditor;
import com.tencent.ttpic.module.editor.PhotoView;
import com.tencent.ttpic.module.editor.PhotoViewWrapper;

/**
 * The makeup tool (tool 3) of the editor in makeup mode. So far only what the editor's panel
 * controller needs: opening it tells the editor, and it is not in its custom mode; the makeup
 * panels come with the beauty tools.
 */
public class EditorCallback extends BaseEditor {

    public PhotoViewWrapper photoViewWrapper;

    public EditorCallback(PhotoEditor editor, PhotoView photoView, HorizontalButtonView buttonView,
                          ViewGroup parentGroup, FrameLayout overlay, PanelHost host) {
        super(editor, photoView, buttonView, parentGroup, overlay, host);
        effectId = 3;
    }

    @Override
    public void setupView() {
        listener.onChangeToEffect(effectId, R.string.makeup);
    }

    public boolean isCustomModeActive() {
        return false;
    }
}
