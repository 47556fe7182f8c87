package com.tencent.ttpic.module.cosmetics;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What a CosmeticsProcessor tells its screen. Calls come from the processor's worker thread.
 */
public interface CosmeticsCallback {

    /** A face is placed (found, chosen or located by hand) and makeup can be drawn on it. */
    void CosmeticsUpdateNotify();

    /** A drawing ended with this result. */
    void CosmeticsProcessEnd(Bitmap bitmap);

    /** No face was found in the picture. */
    void CosmeticsDetectFailed();

    /** The face found can't be made up: 1 too small or unclear, 2 too large. */
    void CosmeticsDetectIllegal(int type);

    /** A pack replaced the tabs' materials: the screen clears its tab selections. */
    void CosmeticsRestTabList();

    /** A pack chose the material of this row id for the tab. */
    void CosmeticsRestTab(int tabId, int rowId);

    /** Several faces were found (FaceParams); the user picks one. */
    void CosmeticsMutiFaceDetect(List faceList);
}
