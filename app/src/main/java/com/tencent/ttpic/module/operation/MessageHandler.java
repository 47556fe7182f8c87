package com.tencent.ttpic.module.operation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tencent.ttpic.common.view.ExToast;

/**
 * Shows the operation page's messages on the main thread: what 100 is a toast of the string id in
 * arg1.
 */
class MessageHandler extends Handler {
    final OperationWebActivity activity;

    MessageHandler(OperationWebActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                ExToast.makeText(activity, msg.arg1, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
