package com.tencent.ttpic.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A cached cut-out selection: srcUrl is the key (the hash of the photo file), filePath the file of
 * its alpha bytes, width and height their size.
 */
public class CacheData {

    public static final Uri CONTENT_URI = Uri.parse("content://" + ResourceProvider.AUTHORITY + "/cache");

    public String srcUrl;
    public String filePath;
    public int width;
    public int height;

    public CacheData readFromCursor(Cursor cursor) {
        srcUrl = cursor.getString(cursor.getColumnIndexOrThrow("src_url"));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        width = cursor.getInt(cursor.getColumnIndexOrThrow("w"));
        height = cursor.getInt(cursor.getColumnIndexOrThrow("h"));
        return this;
    }

    public ContentValues toValues() {
        ContentValues cv = new ContentValues();
        cv.put("src_url", srcUrl);
        cv.put("file_path", filePath);
        cv.put("w", width);
        cv.put("h", height);
        return cv;
    }
}
