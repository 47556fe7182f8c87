/*
 * Maps content URIs onto the material database. Each of query, insert, update, delete and getType
 * first resolves the URI to a table through table(), which rejects unknown paths. Query, update
 * and delete then pass where() and whereArgs() as a matched pair, so a URI's built-in condition
 * and its argument stay aligned. Every call fetches the database from the shared MaterialDbHelper
 * singleton.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The tables of MaterialDbHelper as content: /material (and /material/&lt;category&gt; for one
 * category), /effect, /banner, /op, /op_detail (and /op_detail/mainRecommand for the main-page
 * tips), /cache. Changes are announced on the URI that was written.
 */
public class ResourceProvider extends ContentProvider {

    /**
     * A URI under any other authority never matches, so table() throws for it.
     */
    public static final String AUTHORITY = "com.lucilepoole.fashionmakeupstudio.resource";

    /**
     * Codes that MATCHER returns. Each pair of path codes that differ only by a filter maps to the
     * same table.
     */
    private static final int MATERIAL = 1;
    private static final int MATERIAL_CATEGORY = 2;
    private static final int EFFECT = 3;
    private static final int BANNER = 4;
    private static final int OP = 5;
    private static final int OP_DETAIL = 6;
    private static final int OP_DETAIL_MAIN_RECOMMAND = 7;
    private static final int CACHE = 8;

    /**
     * Unmatched URIs yield NO_MATCH and fall to the default branch of table().
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "material", MATERIAL);
        // "*" matches exactly one segment of any text, which whereArgs() reads back as the
        // category id; /material/a/b matches nothing.
        MATCHER.addURI(AUTHORITY, "material/*", MATERIAL_CATEGORY);
        MATCHER.addURI(AUTHORITY, "effect", EFFECT);
        MATCHER.addURI(AUTHORITY, "banner", BANNER);
        MATCHER.addURI(AUTHORITY, "op", OP);
        MATCHER.addURI(AUTHORITY, "op_detail", OP_DETAIL);
        MATCHER.addURI(AUTHORITY, "op_detail/mainRecommand", OP_DETAIL_MAIN_RECOMMAND);
        MATCHER.addURI(AUTHORITY, "cache", CACHE);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; db() opens the database on first use.
        return true;
    }

    private SQLiteDatabase db() {
        // Queries use the writable database as well.
        return MaterialDbHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static String table(Uri uri) {
        // Unknown URIs throw IllegalArgumentException before the database is touched.
        switch (MATCHER.match(uri)) {
            case MATERIAL:
            case MATERIAL_CATEGORY:
                return MaterialDbHelper.TABLE_MATERIAL;
            case EFFECT:
                return MaterialDbHelper.TABLE_EFFECT;
            case BANNER:
                return MaterialDbHelper.TABLE_BANNER;
            case OP:
                return MaterialDbHelper.TABLE_OP;
            case OP_DETAIL:
            case OP_DETAIL_MAIN_RECOMMAND:
                return MaterialDbHelper.TABLE_OP_DETAIL;
            case CACHE:
                return MaterialDbHelper.TABLE_CACHE;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /** The uri's own condition (a category, the tips op) joined to the caller's selection. */
    private static String where(Uri uri, String selection) {
        String own = null;
        switch (MATCHER.match(uri)) {
            case MATERIAL_CATEGORY:
                own = "category_id = ?";
                break;
            case OP_DETAIL_MAIN_RECOMMAND:
                own = "op_id = ?";
                break;
        }
        if (own == null) {
            return selection;
        }
        // Parentheses keep an OR in the caller's selection from escaping the built-in condition.
        // Example: /material/5 with "type = ?" gives "category_id = ? AND (type = ?)".
        return TextUtils.isEmpty(selection) ? own : own + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String own = null;
        switch (MATCHER.match(uri)) {
            case MATERIAL_CATEGORY:
                own = uri.getLastPathSegment();
                break;
            case OP_DETAIL_MAIN_RECOMMAND:
                own = String.valueOf(MaterialDbHelper.OP_TIPS);
                break;
        }
        if (own == null) {
            return selectionArgs;
        }
        // The built-in argument goes first because where() puts its own condition first. Example:
        // /material/5 with args ["2"] gives ["5", "2"]. A null or empty caller array gives just
        // ["5"].
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = own;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
        // Observers of this URI are told to refresh when a write to the same URI calls
        // notifyChange.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = db().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure. In that case the caller gets null and no
        // change is announced.
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the URI that was written.
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are told only when rows actually changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Builds a directory MIME type from the resolved table name, so an unknown URI throws here
        // too.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }
}
