package com.tencent.ttpic.module.editor.adjust;

import com.tencent.ttpic.util.GuideConfig;

/**
 * What an editor panel tells the screen that hosts it: progress, tool changes, confirm and cancel,
 * the compare button, the action bar and the material library.
 */
public interface EffectParams {

    /**
     * Shows the progress dialog; style is the height of the panel asking, title may be null.
     */
    void createProgressDialog(int style, String title);

    void dismissProgressDialog();

    boolean isShowingProgressDialog();

    /**
     * A tool opened: toolId is its button id (3 for the makeup tool), titleId its title.
     */
    void onChangeToEffect(int toolId, int titleId);

    void onEffectActionClick();

    void onEffectDone(int toolId, boolean applied);

    void onEffectAnimationDone(int toolId);

    void onFilterDone(int toolType, int hasChild);

    void onConfirm();

    void onCancel();

    void showCompareBtn(boolean show, int toolType);

    void showImageAnimation(int toolId);

    void toggleActionBar(boolean show);

    void checkUserGuide(GuideConfig config);

    /**
     * The "more" button of a material list: opens the library of materialType ("frame", "text").
     */
    void onClickMoreButton(String materialType, boolean popLow);
}
