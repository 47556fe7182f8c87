package com.tencent.ttpic.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FullscreenDialog;

/**
 * The main screen's guide (settings, "Guide"): its pages over the screen, one tap at a time
 * (GuideDialogHelper); shown whenever asked, and onClosed runs once it is closed.
 */
public class GuideUtil {

    public static void showGuide(Activity activity, final Runnable onClosed) {
        GuideConfig config = new GuideConfig(null, R.drawable.user_guide_main);
        config.setFullScreen(true);
        FullscreenDialog dialog = GuideDialogHelper.createGuideDialog(activity, config);
        // Replaces the helper's listener, which records nothing for a guide without a key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onClosed != null) {
                    onClosed.run();
                }
            }
        });
        dialog.show();
    }
}
