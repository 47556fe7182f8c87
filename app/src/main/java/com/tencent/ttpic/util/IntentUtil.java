package com.tencent.ttpic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * How the app was started and what travels with it from screen to screen.
 * <p>
 * ProxyActivity sorts incoming intents into launch types: 1 an app link (see UriUtils), 2 pictures
 * shared from another app, 3 a push message ("push_content"), 4 a picture to edit for QQ space
 * ({@link #getQzonePlusAction()}), 5 the open API (extras "invoked_to_module" or "invoked_modules"),
 * and 0 anything else. For types 2, 4 and 5 it marks the forwarded intent with "invoked", and its
 * "refer" carries the calling package when the caller waits for a result.
 */
public class IntentUtil {

    public static final int LAUNCH_UNKNOWN = 0;
    public static final int LAUNCH_URL = 1;
    public static final int LAUNCH_SHARE = 2;
    public static final int LAUNCH_PUSH = 3;
    public static final int LAUNCH_QZONE = 4;
    public static final int LAUNCH_OPEN_API = 5;

    private static final String MAIN_ACTIVITY = "com.tencent.ttpic.module.MainActivity";
    private static final String FEEDBACK_ACTIVITY = "com.tencent.ttpic.module.settings.FeedbackActivity";

    /**
     * Set while a makeup session started from another app is open; the beauty panel then offers no
     * switch to the makeup screen, and clears it.
     */
    public static boolean launchedExternally = false;

    public static String getQzonePlusAction() {
        return AppContext.getContext().getPackageName() + ".action.QZONE_PLUS";
    }

    public static int getLaunchType(Intent intent) {
        if (intent == null) {
            return LAUNCH_UNKNOWN;
        }
        String action = intent.getAction();
        if (intent.hasExtra("push_content")) {
            return LAUNCH_PUSH;
        }
        if (getQzonePlusAction().equals(action)) {
            return LAUNCH_QZONE;
        }
        if (Intent.ACTION_VIEW.equals(action) && UriUtils.isInternalUri(intent.getData())) {
            return LAUNCH_URL;
        }
        if (isShareIntent(intent)) {
            return LAUNCH_SHARE;
        }
        if (intent.hasExtra("invoked_to_module") || intent.hasExtra("invoked_modules")) {
            return LAUNCH_OPEN_API;
        }
        return LAUNCH_UNKNOWN;
    }

    /**
     * A new intent carrying source's action, data, type, extras and read permission, for the next
     * screen; the caller sets the class. A null source gives an empty intent.
     */
    public static Intent createForwardIntent(Intent source) {
        Intent intent = new Intent();
        if (source != null) {
            intent.setAction(source.getAction());
            intent.setDataAndType(source.getData(), source.getType());
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
            intent.addFlags(source.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    public static boolean isShareIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        return Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action);
    }

    /**
     * Started by another app through ProxyActivity.
     */
    public static boolean isFromThirdParty(Intent intent) {
        return intent != null && intent.getBooleanExtra("invoked", false);
    }

    /**
     * The other app waits for the edited pictures: QQ space always does, other callers when they
     * started ProxyActivity for a result (their package then follows "invoked_" or "openapi_" in
     * "refer").
     */
    public static boolean isForResult(Intent intent) {
        String refer = intent == null ? null : intent.getStringExtra("refer");
        return "qzonePlus".equals(refer)
                || (refer != null && (refer.startsWith("invoked_") || refer.startsWith("openapi_")));
    }

    /**
     * The other app named one module to open, so leaving that module goes back to it.
     */
    public static boolean isSingleEdit(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("target_module"));
    }

    /**
     * Marks the makeup session as started from another app.
     */
    public static void resetMakeupStatus() {
        launchedExternally = true;
    }

    public static void clearLaunchedExternally() {
        launchedExternally = false;
    }

    /**
     * Back to the main screen, closing the screens above it.
     */
    public static void startHome(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void openFeedback(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, FEEDBACK_ACTIVITY);
        activity.startActivity(intent);
    }

    /**
     * Opens the app's page in the installed app store; nothing happens when there is none.
     */
    public static void openRate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
