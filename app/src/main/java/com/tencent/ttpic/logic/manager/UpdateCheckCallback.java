/*
 * Parses the JSON update answer given to onResponse and compares its versionCode with the
 * installed code passed to the constructor. A higher code with a non-empty url is posted to the
 * main-thread handler, which calls offer; offer builds a dialog whose positive button is an
 * UpdateClickListener. Any other answer, a JSON parse error, a failure or an error goes to report.
 * report shows a toast only when showResult was set, so a check without it shows nothing unless
 * there is an update.
 */
package com.tencent.ttpic.logic.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.http.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the update answer and, on the main thread, offers a newer version or reports the result.
 */
class UpdateCheckCallback implements HttpCallback {
    private final Context context;
    private final int versionCode;
    private final boolean showResult;
    /**
     * Bound to the main looper because UpdateManager runs the request on its own thread, and
     * dialogs and toasts must be shown on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    UpdateCheckCallback(Context context, int versionCode, boolean showResult) {
        this.context = context;
        this.versionCode = versionCode;
        this.showResult = showResult;
    }

    @Override
    public void onResponse(String result, int statusCode) {
        try {
            final JSONObject answer = new JSONObject(result);
            final String url = answer.optString("url");
            // Example: with 12 installed, an answer of versionCode 13 and a url is offered; 13
            // with an empty url, or 12, reports no update. A missing versionCode reads as 0.
            if (answer.optInt("versionCode") > versionCode && !TextUtils.isEmpty(url)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        offer(answer.optString("versionName"), answer.optString("desc"), url);
                    }
                });
            } else {
                report(R.string.common_no_update);
            }
        } catch (JSONException e) {
            report(R.string.common_update_failed);
        }
    }

    private void offer(final String versionName, String desc, final String url) {
        // Skips the dialog when the context is an Activity that is already finishing, because
        // showing a dialog on a closing window can throw.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.common_update_title, versionName))
                .setMessage(desc)
                .setPositiveButton(R.string.common_update_now, new UpdateClickListener(context, versionName, url))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void report(final int messageId) {
        if (showResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The answer is handled as text in onResponse, so raw bytes are ignored.
     */
    @Override
    public void onData(byte[] data, int statusCode) {
    }

    @Override
    public void onFailure(Exception error, int statusCode) {
        report(R.string.common_update_failed);
    }

    @Override
    public void onError(Exception error) {
        report(R.string.common_update_failed);
    }
}
