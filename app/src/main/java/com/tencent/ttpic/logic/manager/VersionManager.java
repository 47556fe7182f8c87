package com.tencent.ttpic.logic.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Tells the user that something needs a newer app version and offers to look for one.
 */
public class VersionManager {

    private static VersionManager instance;

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    /** showResult is passed on to the update check (see UpdateManager). */
    public void showUpgradeDialog(final Activity activity, final boolean showResult) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert)
                .setMessage(R.string.alert_mgs_old_version)
                .setPositiveButton(R.string.common_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateManager.getInstance().checkUpdate(activity, showResult);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
