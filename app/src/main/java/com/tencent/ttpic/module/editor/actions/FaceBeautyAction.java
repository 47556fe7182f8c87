/*
 * Action with no work of its own: starting it only shows a null result, with the warning on.
 */
package com.tencent.ttpic.module.editor.actions;

public class FaceBeautyAction extends EditorAction
{

    public FaceBeautyAction()
    {
        name = "FaceBeautyAction";
    }

    @Override
    public void onStart()
    {
        showResult(null, true, true);
    }

    @Override
    public void onStop()
    {

    }
}
