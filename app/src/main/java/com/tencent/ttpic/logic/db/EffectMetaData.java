/*
 * Holds one row of the effect table and moves it between a Cursor and ContentValues.
 * loadFromCursor fills only the fields whose columns the query asked for, so a partial projection
 * leaves the rest untouched. toContentValues writes every field, including flag, which the
 * seven-argument constructor leaves at 0.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A material category (level 0) or sub category (level 1) of the effect table. flag 1 marks new
 * materials in it; miniSptVersion is the lowest app version code that shows it.
 */
public class EffectMetaData implements ContentValuesProvider {

    /**
     * Content URI of the effect table as served by ResourceProvider; MaterialDbHelper queries,
     * updates and notifies through it.
     */
    public static final Uri effectUri = Uri.parse("content://" + ResourceProvider.AUTHORITY + "/effect");

    public String id;
    public String name;
    public String iconUrl;
    public String parentId;
    public int priority;
    public int level;
    public int miniSptVersion;
    public int flag;

    public EffectMetaData() {
    }

    /**
     * Builds a category from server values; flag stays 0 until it is set.
     */
    public EffectMetaData(String id, String name, String iconUrl, String parentId, int priority, int level,
            int miniSptVersion) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.parentId = parentId;
        this.priority = priority;
        this.level = level;
        this.miniSptVersion = miniSptVersion;
    }

    /** Reads the columns that the cursor has; the others keep their values. */
    public EffectMetaData loadFromCursor(Cursor cursor) {
        // getColumnIndex gives -1 for a column outside the projection, which is why each read is
        // guarded.
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            id = cursor.getString(index);
        }
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("icon_url");
        if (index != -1) {
            iconUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex("parent_id");
        if (index != -1) {
            parentId = cursor.getString(index);
        }
        index = cursor.getColumnIndex("priority");
        if (index != -1) {
            priority = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("level");
        if (index != -1) {
            level = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("mini_spt_version");
        if (index != -1) {
            miniSptVersion = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("flag");
        if (index != -1) {
            flag = cursor.getInt(index);
        }
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        // Keys must match the effect columns created in MaterialDbHelper.onCreate. _id is not
        // written, so an insert gets a fresh row id.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("icon_url", iconUrl);
        cv.put("parent_id", parentId);
        cv.put("priority", priority);
        cv.put("level", level);
        cv.put("mini_spt_version", miniSptVersion);
        cv.put("flag", flag);
        return cv;
    }
}
