package com.tencent.ttpic.common;

/**
 * The action bar of the activity that hosts a fragment.
 */
public interface ActivityCallbacks {
    void setActionBarTitle(int resId);

    void setActionBarTitle(CharSequence title);

    void showActionBar();

    void hideActionBar();

    boolean isActionBarShowing();
}
