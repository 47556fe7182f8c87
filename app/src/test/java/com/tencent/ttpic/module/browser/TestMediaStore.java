/*
 * Backs MediaStore image queries in tests with an in-memory SQLite table. install registers the
 * provider under the MediaStore authority, and addPhoto writes a picture file and inserts its row.
 * query runs the caller's projection, selection and sort order against that one table, whatever
 * the URI. Inserts notify the given URI and returned cursors watch it, so an observer on the
 * content resolver sees each added photo.
 */
package com.tencent.ttpic.module.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The device's part under Robolectric: the MediaStore's images, as rows over picture files that the
 * test writes, queried with SQL as the media provider does.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the provider for the MediaStore authority. */
    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null database name makes SQLiteOpenHelper keep the table in memory, so each provider
        // instance starts empty.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // addPhoto never fills latitude and longitude, so they stay NULL in its rows.
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, bucket_id TEXT,"
                        + " bucket_display_name TEXT, date_modified INTEGER, latitude REAL, longitude REAL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * Writes a noisy picture (over 20 KB) modified at the given time, in milliseconds, and adds its
     * row; with write false only the row is added, for a file that is gone.
     */
    public File addPhoto(File dir, String name, long time, boolean write) throws IOException {
        File file = new File(dir, name);
        if (write) {
            dir.mkdirs();
            int[] pixels = new int[100 * 100];
            // Seeding with the name's hash gives the same pixels for the same name, and random
            // colours keep the PNG from compressing small.
            Random random = new Random(name.hashCode());
            for (int i = 0; i < pixels.length; i++) {
                // nextInt(0xFFFFFF) yields any RGB value below white, and the OR with the alpha
                // byte makes each pixel fully opaque.
                pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
            }
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Set after the stream is closed, so the write does not overwrite the stamp.
            file.setLastModified(time);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // A file that was not written has no length, so its row gets a fixed 30000.
        values.put("_size", write ? file.length() : 30000);
        // Photos in the same directory share one bucket, and lower-casing makes the id ignore case
        // differences in the path.
        values.put("bucket_id", String.valueOf(dir.getPath().toLowerCase().hashCode()));
        values.put("bucket_display_name", dir.getName());
        // date_modified is stored in seconds, so 1,500 ms becomes 1.
        values.put("date_modified", time / 1000);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the queried URI so that insert's notifyChange on it reaches observers
        // of the cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("images", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
