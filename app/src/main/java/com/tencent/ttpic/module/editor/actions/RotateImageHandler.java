/*
 * Handler that switches a rotate view between two states on its own messages. Message 4097 cancels
 * any pending 4098, records the state and calls recover. Message 4098 records the state and calls
 * restore. Other codes are ignored.
 */
package com.tencent.ttpic.module.editor.actions;

import android.os.Handler;
import android.os.Message;

class RotateImageHandler extends Handler {
    
    final RotateImageView view;

    RotateImageHandler(RotateImageView view) {
        this.view = view;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                this.view.messageHandler.removeMessages(4098);
                this.view.state = 4097;
                this.view.recover();
                return;
            case 4098:
                this.view.state = 4098;
                this.view.restore();
                return;
            default:
                return;
        }
    }
}
