/*
 * Dialog button handler that deletes the activity's source image and then finishes editing, in
 * that order.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
    ExitClickListener(final CosmeticsActivity a)
    {
        this.activity = a;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1)
    {
        activity.deleteSourceImage();
        activity.finishEditing();
    }

    final CosmeticsActivity activity;
}
