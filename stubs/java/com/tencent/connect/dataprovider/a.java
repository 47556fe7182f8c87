package com.tencent.connect.dataprovider;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's Qzone share provider (com.tencent.connect.dataprovider.a, a name the
 * SDK's build gave it). Sharing to Qzone goes through the QQ app, which is not here, so a share
 * answers with an error code.
 */
public class a {

    /** The code for a missing QQ app; 0 would be success. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    public a(Context context) {
    }

    /** Shares the image at uri with text; returns 0 on success. */
    public int a(String text, String uri) {
        return ERROR_QQ_NOT_INSTALLED;
    }
}
