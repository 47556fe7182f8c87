/*
 * Entry screen of the fun makeup. A grid fed by a database loader lists the looks. Choosing a look
 * starts the album picker, and the camera button starts a capture into a file named from the
 * current time. Either answer becomes a file uri that is sent with the chosen look's id to the
 * effect screen, which is started for a result. The look id and the camera path are written to the
 * saved state, so they survive a recreation while the album or the camera is open.
 */
package com.tencent.ttpic.module.cosmetics.fun;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.DateUtils;
import com.tencent.ttpic.util.DeviceInfo;

import java.io.File;

/**
 * The fun makeup entry: a look is chosen from the materials, then a photo from the album (or the
 * camera), and CosFunEffectActivity opens on both. Extras: "cosfun_id" chooses a look beforehand,
 * "goto_camera" opens the camera at once. Results 2 and 3 of the later screens go back to the
 * caller.
 */
public class CosFunSelectActivity extends ActivityBase implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on to tell which started screen answered.
     */
    private static final int REQUEST_EFFECT = 0;
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    private CosFunMaterialAdapter adapter;
    private String templateId;
    /**
     * File the camera was told to write into. It is set before the capture starts and read back
     * when the camera answers.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.cosmeticfun);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_cos_fun_select);

        templateId = getIntent().getStringExtra("cosfun_id");
        // A saved state overrides the intent extra, so a look chosen before recreation wins over
        // the one the caller passed.
        if (savedInstanceState != null) {
            templateId = savedInstanceState.getString("cosfun_id");
            cameraPath = savedInstanceState.getString("camera_path");
        }
        // The adapter starts with no cursor; onLoadFinished gives it rows.
        adapter = new CosFunMaterialAdapter(this, null, "cosmetics_cosFun", true);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        getSupportLoaderManager().initLoader(0, null, this);

        // Only on a fresh start: after a recreation the camera was already opened once, and
        // opening it again would start a second capture.
        if (savedInstanceState == null && getIntent().getBooleanExtra("goto_camera", false)) {
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cosfun_id", templateId);
        outState.putString("camera_path", cameraPath);
    }

    @Override
    public void onActivityFinished() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A look chosen: the album opens for the photo. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialMetaData material = (MaterialMetaData) adapter.getItem(position);
        if (material == null) {
            return;
        }
        templateId = material.materialId;
        // Key 99 is also the adapter's default selected key, so this mark is the one bindView
        // highlights.
        adapter.setSelectedItem(99, material.rowId);
        adapter.notifyDataSetChanged();
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_ALBUM);
    }

    @Override
    public void onClick(View view) {
        takePhoto();
    }

    private void takePhoto() {
        // The camera writes the photo to this file, so the path is kept in a field for
        // onActivityResult.
        cameraPath = DeviceInfo.getPhotoPath(DateUtils.currentCompactTime());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ALBUM:
                // A cancelled pick or one with no uri is ignored and leaves the user on this
                // screen.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    openEffect(toFileUri(data.getData()));
                }
                break;
            case REQUEST_CAMERA:
                // Requires a known output path; the photo is read from that file, not from the
                // returned intent.
                if (resultCode == RESULT_OK && cameraPath != null) {
                    openEffect(Uri.fromFile(new File(cameraPath)));
                }
                break;
            case REQUEST_EFFECT:
                // 2 and 3 end the fun makeup; any other result comes back here to choose again.
                if (resultCode == 2 || resultCode == 3) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
        }
    }

    private void openEffect(Uri uri) {
        Intent intent = new Intent(this, CosFunEffectActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("to_template_id", templateId);
        startActivityForResult(intent, REQUEST_EFFECT);
    }

    /** The effect screen reads a file; the album answers with the media row of one. */
    private Uri toFileUri(Uri uri) {
        // Only content uris are resolved; file and other uris pass through unchanged.
        if (!"content".equals(uri.getScheme())) {
            return uri;
        }
        // Asks the media provider for the DATA column, the file path behind the media row.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            // When there is no row or the path is null, the content uri itself is returned after
            // the cursor is closed.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
        } finally {
            // Runs on every path, including the early return, so the cursor is always handed to
            // closeCursor.
            MaterialDbHelper.closeCursor(cursor);
        }
        return uri;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MaterialDbHelper.createMaterialLoader(getApplicationContext(), "cosmetics", "cosmetics_cosFun", -1, -1);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor also closes the cursor the adapter held before.
        adapter.changeCursor(cursor);
        MaterialMetaData material = new MaterialMetaData();
        // Scans every row for the preset look id. If several rows share it, the last one is
        // marked. With a null id or cursor the loop does not run.
        for (int i = 0; templateId != null && cursor != null && i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (templateId.equals(material.loadFromCursor(cursor).materialId)) {
                adapter.setSelectedItem(99, material.rowId);
            }
        }
        // Besides redrawing, this clears the adapter's paused flag, so thumbnails load.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor the loader is about to close, so the adapter no longer reads it.
        adapter.changeCursor(null);
    }
}
