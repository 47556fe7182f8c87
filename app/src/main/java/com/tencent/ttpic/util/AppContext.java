package com.tencent.ttpic.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application object for code that has no context of its own. TtpicApplication sets it
 * first thing in onCreate; before that getContext() returns null.
 */
public class AppContext {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * The running application itself, so callers may cast it to TtpicApplication.
     */
    public static Context getContext() {
        return application;
    }
}
