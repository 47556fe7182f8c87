/*
 * Shows a one-button screen titled for clearing storage, and CleanStorageClickListener handles the
 * button click. The label is set in onResume rather than onCreate, so it is refreshed on every
 * return to the screen: the clean text when QqSecureManager reports the app installed, and the
 * install text otherwise.
 */
package com.tencent.ttpic.module.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Button;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.manager.QqSecureManager;
import com.tencent.ttpic.module.ActivityBase;

public class QqSecureActivity extends ActivityBase {
    public Button mBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.settings_clear_storage);
        setContentView(R.layout.activity_qq_secure);

        mBtn = (Button) findViewById(R.id.btn);
        mBtn.setOnClickListener(new CleanStorageClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (QqSecureManager.isInstalled(QqSecureActivity.this)) {
            mBtn.setText(R.string.settings_qq_secure_clean);
        } else {
            mBtn.setText(R.string.settings_qq_secure_install);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Any options item, the up button included, closes the screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityFinished() {

    }

}
