/*
 * Builds MainActivity's module view once it is posted to the root view by initModules.
 */
package com.tencent.ttpic.module;

import com.tencent.ttpic.module.main.MainButtonItem;
import com.tencent.ttpic.module.main.MainPageController;
import com.tencent.ttpic.module.main.MainPanel;

import java.util.ArrayList;

class ModuleInitRunnable implements Runnable {
    final MainActivity activity;
    final ArrayList moduleIds;

    ModuleInitRunnable(MainActivity activity, ArrayList moduleIds) {
        this.activity = activity;
        this.moduleIds = moduleIds;
    }

    @Override
    public void run() {
        // Clears the window background before the page is inflated.
        activity.getWindow().setBackgroundDrawable(null);
        // A non-empty list of invoked modules builds a MainPageController from those ids;
        // otherwise the default MainPanel is built from the default button list.
        if (null != moduleIds && moduleIds.size() > 0) {
            activity.moduleView = new MainPageController();
            activity.moduleView.init(activity.rootView, activity.contentStub,
                    MainButtonItem.buildButtonList(moduleIds), activity.moduleController);
            activity.moduleController.setListener(activity.moduleView);
        } else {
            activity.moduleView = new MainPanel();
            activity.moduleView.init(activity.rootView, activity.contentStub,
                    MainButtonItem.buildButtonList(null), activity.moduleController);
            activity.moduleController.setListener(activity.moduleView);
            // Only this branch may call fitTopImageHeight, because that method casts moduleView to
            // MainPanel.
            activity.fitTopImageHeight();
        }
        // Runs after the listener is set, whichever view was chosen.
        activity.moduleController.checkStorageAvailable();
    }

}
