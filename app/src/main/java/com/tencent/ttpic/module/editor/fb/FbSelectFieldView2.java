package com.tencent.ttpic.module.editor.fb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The field of the brush selection (cut-out) tool, laid over the photo. So far only what the
 * editor's view factory needs to place it; the selection itself comes with the cut-out tool.
 */
public class FbSelectFieldView2 extends View {

    public FbSelectFieldView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
