package com.tencent.ttpic.module;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. onActivityFinished runs once when the screen is finishing, before it is
 * destroyed.
 */
public abstract class ActivityBase extends AppCompatActivity {

    public abstract void onActivityFinished();

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            onActivityFinished();
        }
        super.onDestroy();
    }
}
