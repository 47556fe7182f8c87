package com.tencent.ttpic.module.editor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ttpic.util.PrefsUtil;

/**
 * Gets the unlock dialog's messages on the UI thread. Whatever the message, the dialog is closed
 * once an unlock has been recorded, as onResume does.
 */
class UnlockDialogHandler extends Handler {

    final PhotoEditor editor;

    UnlockDialogHandler(PhotoEditor editor, Looper looper) {
        super(looper);
        this.editor = editor;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean unlocked = PrefsUtil.getPrefs().getBoolean("pref_key_editor_filter_unlock", false)
                || PrefsUtil.getPrefs().getBoolean("pref_key_beauty_slim_unlock", false);
        if (unlocked && editor.shareUnlockDialog != null && editor.shareUnlockDialog.isShowing()) {
            editor.shareUnlockDialog.dismiss();
        }
    }
}
