package com.tencent.ttpic.module.cosmetics;

/**
 * The screen behind a manual adjust panel (CosmeticController), as the panel sees it.
 */
public interface ActivityFinishListener {

    void showProgressDialog();

    boolean isShowingProgressDialog();

    /** 0 leaves the manual mode, 1 enters it, 2 leaves it after locating the face by hand. */
    void changeViewStatusByManual(int status);

    void showFaceDetectFailToast();
}
