package com.tencent.ttpic.module.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Tells the user that a locked item (type 3: a collage template) opens once the app is shared.
 * So far only as the template gallery uses it: the sharing that unlocks comes with the share
 * screen.
 */
public class UnlockDialog extends Dialog {

    public UnlockDialog(int type, Activity activity, Handler handler, int from) {
        super(activity);
        TextView message = new TextView(activity);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.template_h_padding) * 2;
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.share_unlock_collage_moments);
        setContentView(message);
        setCanceledOnTouchOutside(true);
    }
}
