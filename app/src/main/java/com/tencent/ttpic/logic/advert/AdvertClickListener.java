/*
 * Handles taps inside the advert dialog. The action button either hands the popup's download title
 * and URL to UpdateService (mode 0) or opens the URL with an ACTION_VIEW intent (mode 1), then
 * closes the dialog. The close button only closes it.
 */
package com.tencent.ttpic.logic.advert;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.UpdateService;

class AdvertClickListener implements View.OnClickListener {
    final AdvertPopup popup;

    AdvertClickListener(AdvertPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.op_ad_btn: {
                // Any mode other than 0 or 1 does nothing here, but the dialog is still closed
                // below.
                switch(popup.mode) {
                    case 0: {
                        UpdateService.start2(popup.context, popup.downloadingTitle, popup.buttonUrl);
                        break;
                    }
                    case 1: {
                        // A failure, such as no activity able to handle the URI, is only printed,
                        // so the dialog still closes.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(popup.buttonUrl));
                            popup.context.startActivity(intent);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                popup.dismissDialog();
                break;
            }
            case R.id.close_btn: {
                popup.dismissDialog();
                break;
            }
        }
    }
}
