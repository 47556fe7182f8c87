/*
 * Keeps the context, version name and url from the update dialog; a click calls
 * UpdateService.start2 with the app name, a space and the version name as title, plus the url.
 */
package com.tencent.ttpic.logic.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Downloads the offered version.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String versionName;
    private final String url;

    UpdateClickListener(Context context, String versionName, String url) {
        this.context = context;
        this.versionName = versionName;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateService.start2(context, context.getString(R.string.app_name) + " " + versionName, url);
    }
}
