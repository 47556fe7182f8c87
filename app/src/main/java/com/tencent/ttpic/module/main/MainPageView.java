package com.tencent.ttpic.module.main;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.List;

/**
 * The main page that MainActivity builds once the data is ready: the default panel (MainPanel) or,
 * for another app that named its modules, a pager of those modules (MainPageController).
 */
public interface MainPageView {

    /**
     * Inflates the page into contentStub (inside container) and binds one button per item
     * (MainButtonItem); every button's click goes to clickListener, the ModuleNavigator.
     */
    void init(ViewGroup container, ViewStub contentStub, List buttonItems, View.OnClickListener clickListener);

    void onResume();

    void onPause();

    /** The page is shown to the user again. */
    default void onTabShown() {
    }

    default void onDestroy() {
    }

    /** Brings the page up to date, e.g. after the guide: as on a return to the screen. */
    default void refresh() {
        onResume();
    }
}
