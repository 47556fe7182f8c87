package com.tencent.ttpic.logic.advert;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the popup on its looper when asked with message 0.
 */
class PopupHandler extends Handler {
    private final AdvertPopup popup;

    PopupHandler(AdvertPopup popup, Looper looper) {
        super(looper);
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            popup.show();
        }
    }
}
