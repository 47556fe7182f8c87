/*
 * Listens for the dialog being cancelled and then calls recycleBitmap on the popup it was built
 * with.
 */
package com.tencent.ttpic.logic.advert;

import android.content.DialogInterface;

/**
 * A cancelled popup lets its picture go.
 */
class PopupCancelListener implements DialogInterface.OnCancelListener {
    private final AdvertPopup popup;

    PopupCancelListener(AdvertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        popup.recycleBitmap();
    }
}
