/*
 * Owns the SQLite schema for materials, categories, banners, operation data and the cut-out cache,
 * and offers static read and write helpers over it. Single-row reads and writes, and all loaders,
 * go through the ContentResolver. The bulk saves (saveCategory, saveBanners, insertOpData) instead
 * work on the database directly in one transaction each, then notify the content URIs themselves
 * so open loaders refresh. Operation data comes in through insertOpData, which flattens each JSON
 * payload into key/value rows. It goes out through queryItems, which regroups those rows per item
 * after checking that the op is live; every public op reader builds on that.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.tencent.ttpic.logic.model.RecommendItem;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.util.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The material database: materials, their categories (effect), library banners, operation data
 * (op, and op_detail with the key/value items of each op) and the cut-out cache. Reads and writes
 * go through ResourceProvider, so that loaders see changes.
 * <p>
 * Operation data: each op has an id, a live period (seconds since 1970; 0 leaves that end open),
 * a version and a status (1 is live). Its payload is UTF-8 JSON, an array of objects (or one
 * object), one item each; item n's entries become the op_detail rows (op_id, n, key, value).
 */
public class MaterialDbHelper extends SQLiteOpenHelper {

    /**
     * Table names. onUpgrade drops exactly this list, so a new table must be added to it as well.
     */
    static final String TABLE_MATERIAL = "material";
    static final String TABLE_EFFECT = "effect";
    static final String TABLE_BANNER = "banner";
    static final String TABLE_OP = "op";
    static final String TABLE_OP_DETAIL = "op_detail";
    static final String TABLE_CACHE = "cache";

    /** Op ids. The advert popup; its item 0 holds the popup's settings. */
    public static final int OP_ADVERT = 4;
    /** Recommended apps: items with name, iconUrl, downloadUrl, packageName. */
    public static final int OP_RECOMMEND = 5;
    /** Main-page tips: items with text and url. */
    public static final int OP_TIPS = 6;
    public static final int OP_FESTIVAL = 7;
    /** Questions and answers: items with title and answer. */
    public static final int OP_FAQ = 8;

    private static final String DB_NAME = "material.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, losing all stored rows.
     */
    private static final int DB_VERSION = 1;

    /**
     * Cached helper, replaced when it is asked for with a different application context.
     */
    private static MaterialDbHelper instance;
    private final Context context;

    private MaterialDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** The helper of the running application. */
    public static synchronized MaterialDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The comparison uses the application context, so helpers asked for from different
        // Activities share one instance.
        if (instance == null || instance.context != app) {
            instance = new MaterialDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column defaults matter for partial inserts: a material without type is 2, the server
        // type that saveCategory and the edit loaders select. Status 1 is what saveCategory keeps
        // and the edit loaders list; new rows default to 0.
        db.execSQL("CREATE TABLE material (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, desc TEXT,"
                + " category_id TEXT, sub_category_id TEXT, thumb_url TEXT, w INTEGER DEFAULT 0, h INTEGER DEFAULT 0,"
                + " big_thumb_url TEXT, package_url TEXT, path TEXT, mini_spt_version INTEGER DEFAULT 5,"
                + " mask INTEGER DEFAULT 0, flag INTEGER DEFAULT 0, status INTEGER DEFAULT 0, version INTEGER DEFAULT 0,"
                + " priority INTEGER DEFAULT 0, priority_local INTEGER DEFAULT 0, type INTEGER DEFAULT 2,"
                + " created INTEGER DEFAULT 0, modified INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE effect (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, icon_url TEXT,"
                + " parent_id TEXT, priority INTEGER DEFAULT 0, level INTEGER DEFAULT 0,"
                + " mini_spt_version INTEGER DEFAULT 0, flag INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE banner (_id INTEGER PRIMARY KEY, pic_url TEXT, expired INTEGER DEFAULT 0,"
                + " mode INTEGER DEFAULT 0, url TEXT)");
        // op's _id is the op id itself, written from the server values by insertOpData, so it has
        // no AUTOINCREMENT.
        db.execSQL("CREATE TABLE op (_id INTEGER PRIMARY KEY, time_begin INTEGER DEFAULT 0,"
                + " time_expired INTEGER DEFAULT 0, version INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
        // _id grows with insertion, and queryItems sorts by it within an item, so a key's later
        // row wins.
        db.execSQL("CREATE TABLE op_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, op_id INTEGER, item_id INTEGER,"
                + " key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, src_url TEXT, file_path TEXT,"
                + " w INTEGER, h INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped and rebuilt whatever the old version was; nothing is migrated.
        for (String table : new String[] {TABLE_MATERIAL, TABLE_EFFECT, TABLE_BANNER, TABLE_OP, TABLE_OP_DETAIL,
                TABLE_CACHE}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    private static Context app() {
        return AppContext.getContext();
    }

    /**
     * Always the application's helper, so the static writers need no Context argument.
     */
    private static SQLiteDatabase db() {
        return getInstance(app()).getWritableDatabase();
    }

    /**
     * The bulk writes bypass the provider, so loaders on these URIs refresh only because of this
     * call.
     */
    private static void notifyChange(Uri... uris) {
        ContentResolver resolver = app().getContentResolver();
        for (Uri uri : uris) {
            resolver.notifyChange(uri, null);
        }
    }

    // ---- cursors

    public static void closeCursor(Cursor cursor) {
        // Accepts null and already-closed cursors, so finally blocks can call it unconditionally.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static boolean isValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /** Whether the cursor stands on a row. */
    public static boolean isAvailable(Cursor cursor) {
        // The cursor must be non-null; a fresh cursor before moveToFirst counts as not standing on
        // a row.
        return !cursor.isBeforeFirst() && !cursor.isAfterLast();
    }

    // ---- materials

    private static CursorLoader loader(Context context, Uri uri, QueryParams params) {
        // QueryParams fields map straight onto the loader's projection, selection, arguments and
        // sort order.
        return new CursorLoader(context, uri, params.columns, params.selection, params.selectionArgs,
                params.sortOrder);
    }

    /** Usable materials of a category, in their local order. */
    public static CursorLoader createLoader(Context context, String category, String subCategory) {
        return loader(context, MaterialMetaData.materialUri,
                QueryFactory.buildLocalPriorityQuery(category, subCategory, -1, -1));
    }

    /** The first limit usable materials of a category, in their local order. */
    public static CursorLoader createLoader(Context context, String[] columns, String category, int limit) {
        // Only the projection is overridden; selection and order come from the builder.
        QueryParams params = QueryFactory.buildLocalPriorityQuery(category, null, limit, -1);
        params.columns = columns;
        return loader(context, MaterialMetaData.materialUri, params);
    }

    /** Usable materials of a category, in the server's order. */
    public static CursorLoader createMaterialLoader(Context context, String category, String subCategory) {
        return createMaterialLoader(context, category, subCategory, -1, -1);
    }

    public static CursorLoader createMaterialLoader(Context context, String category, String subCategory, int limit,
            int offset) {
        return loader(context, MaterialMetaData.materialUri,
                QueryFactory.buildPriorityQuery(category, subCategory, limit, offset));
    }

    /** All materials of a category, downloaded or not. */
    public static CursorLoader createCursorLoader(Context context, String category, String subCategory) {
        return loader(context, MaterialMetaData.materialUri,
                QueryFactory.buildCategoryQuery(category, subCategory, -1, -1));
    }

    /** The library's materials of a category: all of them, to download or use. */
    public static CursorLoader createLoaderForRoot(Context context, String[] columns, String category) {
        // Ordered by server priority, with local priority breaking ties.
        return new CursorLoader(context, MaterialMetaData.materialUri, columns, "category_id = ?",
                new String[] {category}, "priority DESC, priority_local DESC");
    }

    public static CursorLoader createLoaderForModule(Context context, String[] columns, String subCategory) {
        return new CursorLoader(context, MaterialMetaData.materialUri, columns, "sub_category_id = ?",
                new String[] {subCategory}, "priority DESC, priority_local DESC");
    }

    /** The library's downloaded materials of a category, which the user can delete. */
    public static CursorLoader createEditLoaderForRoot(Context context, String[] columns, String category) {
        // Arguments are passed as text; SQLite's integer affinity on type and status makes "2" and
        // "1" compare as numbers.
        return new CursorLoader(context, MaterialMetaData.materialUri, columns,
                "category_id = ? AND type = ? AND status = ?", new String[] {category, "2", "1"}, "priority DESC");
    }

    public static CursorLoader createEditLoaderForModule(Context context, String[] columns, String subCategory) {
        return new CursorLoader(context, MaterialMetaData.materialUri, columns,
                "sub_category_id = ? AND type = ? AND status = ?", new String[] {subCategory, "2", "1"},
                "priority DESC");
    }

    public static Cursor queryMaterials(Context context, String category, String subCategory, int limit, int offset) {
        QueryParams params = QueryFactory.buildPriorityQuery(category, subCategory, limit, offset);
        return context.getContentResolver().query(MaterialMetaData.materialUri, params.columns, params.selection,
                params.selectionArgs, params.sortOrder);
    }

    public static Cursor queryMaterial(Context context, String materialId) {
        return context.getContentResolver().query(MaterialMetaData.materialUri, null, "id = ?",
                new String[] {materialId}, null);
    }

    public static boolean hasMaterial(String materialId) {
        Cursor cursor = queryMaterial(app(), materialId);
        try {
            // A null cursor counts as not found.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /** Whether the category (or sub category) holds materials not yet seen in the library. */
    public static boolean hasNewMaterial(Context context, String category) {
        Cursor cursor = context.getContentResolver().query(MaterialMetaData.materialUri, new String[] {"id"},
                "flag = 1 AND (category_id = ? OR sub_category_id = ?)", new String[] {category, category}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    public static void updateStatus(String materialId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Matches by material id alone, so every row with that id, of any type, gets the new
        // status.
        app().getContentResolver().update(MaterialMetaData.materialUri, values, "id = ?", new String[] {materialId});
    }

    /** Sets the flag of a category and of the materials in it (0: seen). */
    public static void updateFlag(Context context, String categoryId, int flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        ContentResolver resolver = context.getContentResolver();
        // Only the effect row with this exact id changes; sub category rows under it keep their
        // own flag. The materials filed under it as either category or sub category do change.
        resolver.update(EffectMetaData.effectUri, values, "id = ?", new String[] {categoryId});
        resolver.update(MaterialMetaData.materialUri, values, "category_id = ? OR sub_category_id = ?",
                new String[] {categoryId, categoryId});
    }

    /** Removes a category and its materials. */
    public static void clearCategory(Context context, String categoryId) {
        ContentResolver resolver = context.getContentResolver();
        // Materials match on category_id only, while effect rows match by id or parent_id, so sub
        // categories go with their parent.
        resolver.delete(MaterialMetaData.materialUri, "category_id = ?", new String[] {categoryId});
        resolver.delete(EffectMetaData.effectUri, "id = ? OR parent_id = ?", new String[] {categoryId, categoryId});
    }

    public static void deleteRecord(String materialId) {
        app().getContentResolver().delete(MaterialMetaData.materialUri, "id = ?", new String[] {materialId});
    }

    /**
     * Writes a category from the server with its materials (type 2). Known materials keep their
     * download state; new ones come in flagged, and flag the category and their sub category;
     * materials the server dropped go unless they are downloaded.
     */
    public static boolean saveCategory(String categoryId, ContentValues category, List<ContentValues> materials) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Update first and insert only when no row matched, so an existing category keeps its
            // _id.
            if (db.update(TABLE_EFFECT, category, "id = ?", new String[] {categoryId}) == 0) {
                db.insert(TABLE_EFFECT, null, category);
            }
            Set<String> known = new HashSet<String>();
            // Known ids are the server materials (type 2) already filed under this category.
            Cursor cursor = db.query(TABLE_MATERIAL, new String[] {"id"}, "category_id = ? AND type = ?",
                    new String[] {categoryId, "2"}, null, null, null);
            while (cursor.moveToNext()) {
                known.add(cursor.getString(0));
            }
            cursor.close();
            Set<String> flagged = new HashSet<String>();
            Set<String> ids = new HashSet<String>();
            if (materials != null) {
                for (ContentValues values : materials) {
                    String id = values.getAsString("id");
                    ids.add(id);
                    // Known materials are updated with the server values as given; status, flag
                    // and created are set only on new rows.
                    if (known.contains(id)) {
                        db.update(TABLE_MATERIAL, values, "id = ? AND type = ?", new String[] {id, "2"});
                    } else {
                        // The copy keeps the caller's values free of the extra columns added for
                        // the insert.
                        ContentValues insert = new ContentValues(values);
                        insert.put("status", 0);
                        insert.put("flag", 1);
                        // created is in seconds, like the other time columns.
                        insert.put("created", System.currentTimeMillis() / 1000);
                        db.insert(TABLE_MATERIAL, null, insert);
                        // Example: a new material with sub_category_id "b" in category "a" flags
                        // effect rows "a" and "b".
                        flagged.add(categoryId);
                        String sub = values.getAsString("sub_category_id");
                        if (!TextUtils.isEmpty(sub)) {
                            flagged.add(sub);
                        }
                    }
                }
            }
            for (String id : known) {
                if (!ids.contains(id)) {
                    // The status != 1 clause is what keeps downloaded materials; any other dropped
                    // material is deleted.
                    db.delete(TABLE_MATERIAL, "id = ? AND type = ? AND status != ?", new String[] {id, "2", "1"});
                }
            }
            ContentValues flag = new ContentValues();
            flag.put("flag", 1);
            // saveCategory only raises flags here; updateFlag is what clears them.
            for (String id : flagged) {
                db.update(TABLE_EFFECT, flag, "id = ?", new String[] {id});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Without setTransactionSuccessful, the endTransaction below rolls back every step,
            // and returning here skips the notification.
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        // Notification comes after endTransaction, so observers that requery see the committed
        // rows.
        notifyChange(MaterialMetaData.materialUri, EffectMetaData.effectUri);
        return true;
    }

    // ---- categories

    private static String categorySelection(int level, String id, List<String> args) {
        // versionCode is always the first argument, added by the caller; level and id append
        // theirs in the order of their clauses. For level 1 and id "x" this gives
        // "mini_spt_version <= ? AND level = ? AND id = ?" with arguments {version, "1", "x"}.
        StringBuilder selection = new StringBuilder("mini_spt_version <= ?");
        if (level >= 0) {
            selection.append(" AND level = ?");
            args.add(String.valueOf(level));
        }
        if (id != null) {
            selection.append(" AND id = ?");
            args.add(id);
        }
        return selection.toString();
    }

    /**
     * Categories that this app version (versionCode) shows, by priority: of one level (-1 for
     * any) and, unless id is null, the one with that id.
     */
    public static Cursor queryCategory(Context context, String[] columns, int level, int versionCode, String id) {
        List<String> args = new ArrayList<String>();
        // The version goes in before categorySelection appends, keeping the arguments in clause
        // order.
        args.add(String.valueOf(versionCode));
        String selection = categorySelection(level, id, args);
        return context.getContentResolver().query(EffectMetaData.effectUri, columns, selection,
                args.toArray(new String[args.size()]), "priority DESC");
    }

    public static CursorLoader createCategoryLoader(Context context, String[] columns, int level, int versionCode,
            String id) {
        // Same selection as queryCategory, wrapped in a loader that requeries when the effect URI
        // is notified.
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(versionCode));
        String selection = categorySelection(level, id, args);
        return new CursorLoader(context, EffectMetaData.effectUri, columns, selection,
                args.toArray(new String[args.size()]), "priority DESC");
    }

    public static Cursor querySubCategories(Context context, String[] columns, String parentId, int versionCode) {
        // Sub categories of one parent that this version shows, by priority, without a level
        // filter.
        return context.getContentResolver().query(EffectMetaData.effectUri, columns,
                "parent_id = ? AND mini_spt_version <= ?", new String[] {parentId, String.valueOf(versionCode)},
                "priority DESC");
    }

    /** Flagged categories (of one parent unless parentId is null) that this version shows. */
    public static Cursor queryEffectFlags(Context context, String[] columns, String parentId, int versionCode) {
        String selection = "flag = 1 AND mini_spt_version <= ?";
        String[] args = {String.valueOf(versionCode)};
        // With a parent the argument array is rebuilt with the version first, to match the clause
        // order.
        if (parentId != null) {
            selection += " AND parent_id = ?";
            args = new String[] {args[0], parentId};
        }
        return context.getContentResolver().query(EffectMetaData.effectUri, columns, selection, args, null);
    }

    // ---- banners

    /** Banners that have not expired, in the server's order. */
    public static Cursor queryBanners(Context context, String[] columns) {
        // expired 0 means no end; otherwise it is an end time in seconds, compared with now.
        return context.getContentResolver().query(BannerMetaData.bannerUri, columns, "expired = 0 OR expired > ?",
                new String[] {String.valueOf(System.currentTimeMillis() / 1000)}, "_id");
    }

    /** Replaces the banners. */
    public static boolean saveBanners(List<ContentValues> banners) {
        // A null list leaves the stored banners as they are; an empty list clears them.
        if (banners == null) {
            return false;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Delete and inserts share one transaction, so a failure keeps the old banners.
            db.delete(TABLE_BANNER, null, null);
            for (ContentValues values : banners) {
                db.insert(TABLE_BANNER, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        notifyChange(BannerMetaData.bannerUri);
        return true;
    }

    // ---- operation data

    /**
     * Replaces all operation data: ops (values with _id as the op id) and the items of each,
     * parsed from its payload in buffers, or in lists when the buffer is empty.
     */
    public static boolean insertOpData(List<ContentValues> ops, HashMap<Integer, byte[]> buffers,
            HashMap<Integer, ArrayList<Byte>> lists) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Both tables are emptied first, so an op missing from ops disappears along with its
            // items and any shown marks.
            db.delete(TABLE_OP, null, null);
            db.delete(TABLE_OP_DETAIL, null, null);
            for (ContentValues op : ops) {
                // Every op must carry an integer _id; a missing one fails unboxing and rolls back
                // the whole replace.
                int opId = op.getAsInteger("_id");
                db.insertWithOnConflict(TABLE_OP, null, op, SQLiteDatabase.CONFLICT_REPLACE);
                byte[] payload = buffers != null ? buffers.get(opId) : null;
                // Example: buffers maps 4 to an empty array and lists maps 4 to three bytes; those
                // three bytes become op 4's payload.
                if ((payload == null || payload.length == 0) && lists != null && lists.get(opId) != null) {
                    List<Byte> list = lists.get(opId);
                    payload = new byte[list.size()];
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = list.get(i);
                    }
                }
                // A null or empty payload stores the op with no items.
                insertItems(db, opId, payload);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        notifyChange(OpRecord.contentUri, OpDetailRecord.contentUri, OpDetailRecord.mainRecommandUri);
        return true;
    }

    /**
     * Runs inside insertOpData's transaction; a JSONException thrown here undoes the whole
     * replace.
     */
    private static void insertItems(SQLiteDatabase db, int opId, byte[] payload) throws JSONException {
        if (payload == null || payload.length == 0) {
            return;
        }
        // Trimming keeps leading whitespace from hiding the opening bracket.
        String json = new String(payload, Charset.forName("UTF-8")).trim();
        // A bare object becomes a one-item array, so its keys are stored as item 0.
        JSONArray items = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
        for (int item = 0; item < items.length(); item++) {
            JSONObject object = items.getJSONObject(item);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                OpDetailRecord record = new OpDetailRecord();
                record.opId = opId;
                record.itemId = item;
                record.key = key;
                // optString turns numbers and nested values into text, so every value is stored as
                // a string.
                record.value = object.optString(key);
                ContentValues values = record.toContentValues();
                // Dropping the _ID entry lets the AUTOINCREMENT key assign the row id.
                values.remove(OpDetailRecord._ID);
                db.insert(TABLE_OP_DETAIL, null, values);
            }
        }
    }

    /** The items of a live op by item id, or null when the op is missing, off or out of its period. */
    private static Map<Integer, HashMap<String, String>> queryItems(Context context, int opId) {
        // Version -1 skips the version test, so this only checks status and period before any item
        // is read.
        if (!isLive(context, opId, -1)) {
            return null;
        }
        Map<Integer, HashMap<String, String>> items = new LinkedHashMap<Integer, HashMap<String, String>>();
        // Sorting by item_id groups each item's rows, and the LinkedHashMap keeps that order, so
        // the first entry is the lowest item id.
        Cursor cursor = context.getContentResolver().query(OpDetailRecord.contentUri,
                new String[] {"item_id", "key", "value"}, "op_id = ?", new String[] {String.valueOf(opId)},
                "item_id, _id");
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Example: rows (0, title, A), (0, answer, B), (1, title, C) give {0: {title: A,
                // answer: B}, 1: {title: C}}.
                HashMap<String, String> item = items.get(cursor.getInt(0));
                if (item == null) {
                    item = new HashMap<String, String>();
                    items.put(cursor.getInt(0), item);
                }
                // A key repeated in one item keeps its later row by _id.
                item.put(cursor.getString(1), cursor.getString(2));
            }
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /** Whether the op is live; with version 0 or more, also whether its version is above it. */
    private static boolean isLive(Context context, int opId, int version) {
        // now is in seconds to match the stored period; both ends of the period are inclusive.
        long now = System.currentTimeMillis() / 1000;
        Cursor cursor = context.getContentResolver().query(OpRecord.contentUri, new String[] {"version"},
                "_id = ? AND status = 1 AND (time_begin = 0 OR time_begin <= ?) AND (time_expired = 0 OR time_expired >= ?)",
                new String[] {String.valueOf(opId), String.valueOf(now), String.valueOf(now)}, null);
        try {
            // Example: a stored version 3 passes a given version of 2 but not 3; version -1 skips
            // the test.
            return cursor != null && cursor.moveToFirst() && (version < 0 || cursor.getInt(0) > version);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * The settings (item 0) of a live op: null when the op is not live, empty when its version is
     * not above the given one, so that what was fetched for it stays.
     */
    public static HashMap<String, String> queryConfig(Context context, int opId, int version) {
        Map<Integer, HashMap<String, String>> items = queryItems(context, opId);
        if (items == null) {
            return null;
        }
        if (!isLive(context, opId, version)) {
            return new HashMap<String, String>();
        }
        // Items come sorted by item_id, so the first entry is item 0 when it exists; an op with no
        // items gives an empty map.
        return items.isEmpty() ? new HashMap<String, String>() : items.values().iterator().next();
    }

    /** The advert popup's settings, or null when there is no live advert. */
    public static HashMap<String, String> queryAdConfig(Context context) {
        Map<Integer, HashMap<String, String>> items = queryItems(context, OP_ADVERT);
        // Unlike queryConfig, no version is compared, and an op with no items gives null here.
        return items == null || items.isEmpty() ? null : items.values().iterator().next();
    }

    /** The main-page tips; one already shown has noNewIcon set. */
    public static List<TipInfo> queryTips(Context context) {
        List<TipInfo> tips = new ArrayList<TipInfo>();
        Map<Integer, HashMap<String, String>> items = queryItems(context, OP_TIPS);
        if (items != null) {
            for (Map.Entry<Integer, HashMap<String, String>> entry : items.entrySet()) {
                TipInfo tip = new TipInfo();
                // tipId is the item index, which updateStatus later receives as itemId.
                tip.tipId = entry.getKey();
                tip.text = entry.getValue().get("text");
                tip.url = entry.getValue().get("url");
                // Reads the shown key that updateStatus writes for the item.
                tip.noNewIcon = "1".equals(entry.getValue().get("shown"));
                tips.add(tip);
            }
        }
        return tips;
    }

    /** Marks an item of an op (a tip) as shown. */
    public static void updateStatus(Context context, int opId, int itemId) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = {String.valueOf(opId), String.valueOf(itemId), "shown"};
        ContentValues values = new ContentValues();
        values.put("value", "1");
        // Update first; when the item has no shown row yet, insert one. The next insertOpData
        // deletes these rows along with all other items.
        if (resolver.update(OpDetailRecord.contentUri, values, "op_id = ? AND item_id = ? AND key = ?", args) == 0) {
            OpDetailRecord record = new OpDetailRecord();
            record.opId = opId;
            record.itemId = itemId;
            record.key = "shown";
            record.value = "1";
            values = record.toContentValues();
            values.remove(OpDetailRecord._ID);
            resolver.insert(OpDetailRecord.contentUri, values);
        }
    }

    public static ArrayList<RecommendItem> queryRecommendList(Context context) {
        ArrayList<RecommendItem> list = new ArrayList<RecommendItem>();
        Map<Integer, HashMap<String, String>> items = queryItems(context, OP_RECOMMEND);
        if (items != null) {
            // Items keep their item order, so the list follows the payload.
            for (HashMap<String, String> item : items.values()) {
                RecommendItem recommend = new RecommendItem();
                recommend.name = item.get("name");
                recommend.iconUrl = item.get("iconUrl");
                recommend.downloadUrl = item.get("downloadUrl");
                recommend.packageName = item.get("packageName");
                list.add(recommend);
            }
        }
        return list;
    }

    /** The items of a live op, for the other readers of this package. */
    static Iterable<HashMap<String, String>> queryOpItems(Context context, int opId) {
        Map<Integer, HashMap<String, String>> items = queryItems(context, opId);
        // A missing or non-live op gives an empty collection, never null.
        return items == null ? new ArrayList<HashMap<String, String>>() : items.values();
    }

    // ---- cut-out cache

    public static Cursor queryCache(String srcUrl) {
        // A null projection returns every column, which CacheData.readFromCursor needs.
        return app().getContentResolver().query(CacheData.CONTENT_URI, null, "src_url = ?", new String[] {srcUrl},
                null);
    }

    public static void insert(ContentValues cache) {
        app().getContentResolver().insert(CacheData.CONTENT_URI, cache);
    }

    public static void deleteBySrcUrl(String srcUrl) {
        // Removes every cache row for the photo; the file at filePath is left where it is.
        app().getContentResolver().delete(CacheData.CONTENT_URI, "src_url = ?", new String[] {srcUrl});
    }
}
