package com.tencent.ttpic.logic.db;

import android.database.Cursor;
import android.net.Uri;

/**
 * A banner of the material library: its picture, the link it opens and how it opens it.
 */
public class BannerMetaData {

    public static final Uri bannerUri = Uri.parse("content://" + ResourceProvider.AUTHORITY + "/banner");

    public String picUrl;
    public String linkUrl;
    public int mode;

    /** Reads the columns that the cursor has; the others keep their values. */
    public BannerMetaData loadFromCursor(Cursor cursor) {
        int index = cursor.getColumnIndex("pic_url");
        if (index != -1) {
            picUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex("url");
        if (index != -1) {
            linkUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex("mode");
        if (index != -1) {
            mode = cursor.getInt(index);
        }
        return this;
    }
}
