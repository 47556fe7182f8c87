package com.tencent.view;

import android.content.Context;

/**
 * Stand-in for the imaging engine's context holder (com.tencent.view.ViewContextHolder).
 */
public class ViewContextHolder {

    public static Context context;
}
