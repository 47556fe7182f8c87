package com.facebook.manageruser;

import android.content.Context;

/**
 * Stand-in for an ad/tracker SDK's session start (com.facebook.manageruser.w, a name the SDK's
 * build gave it), called when the main screen starts. The service is not here, so nothing is sent.
 */
public class w {

    public static void a(Context context) {
    }
}
