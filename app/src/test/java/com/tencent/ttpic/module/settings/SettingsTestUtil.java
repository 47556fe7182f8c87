package com.tencent.ttpic.module.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.OpRecord;

import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * What the settings tests share: server op data in the database, the text of the app's toasts,
 * and waiting for work that ends on the main thread.
 */
final class SettingsTestUtil {

    private SettingsTestUtil() {
    }

    /** Stores a live op as the server's combined answer does, with its JSON payload. */
    static void putOp(int opId, String json) {
        OpRecord op = new OpRecord();
        op.id = opId;
        op.version = 1;
        op.status = 1;
        HashMap<Integer, byte[]> payloads = new HashMap<Integer, byte[]>();
        payloads.put(opId, json.getBytes());
        MaterialDbHelper.insertOpData(Collections.singletonList(op.toContentValues()), payloads, null);
    }

    /** The text of the latest toast, plain or one of the app's own (ExToast). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
