/*
 * Runs the built-in material sync against Robolectric's database and checks, through the db
 * helper's loaders and queries, which materials, categories and sub-categories it writes.
 * syncDatabase takes a callback and two ints, 0 and 20 on a first sync and 20 and 20 on a second.
 * The second test also checks what a repeated sync keeps and what it does with a downloaded copy
 * of a built-in material; the third checks the categories a query with 18 leaves out.
 */
package com.tencent.ttpic.logic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialDbSyncTest {

    /**
     * The same application context backs the database and the files folder in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads each row through MaterialMetaData to get its materialId, and closes the cursor, so
     * each call needs a fresh cursor.
     */
    private List<String> ids(Cursor cursor) {
        List<String> ids = new ArrayList<String>();
        while (cursor.moveToNext()) {
            ids.add(new MaterialMetaData().loadFromCursor(cursor).materialId);
        }
        cursor.close();
        return ids;
    }

    @Test
    public void syncWritesTheBuiltInMaterialsThatTheLoadersList() {
        // A one-element array so the anonymous Runnable can set it; the assertion right after the
        // call requires the callback to have run before syncDatabase returned.
        final boolean[] ran = {false};
        MaterialDbSync.syncDatabase(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }, 0, 20);
        assertTrue(ran[0]);

        // Frame category with no sub-category: all 12 built-in frames are expected.
        List<String> frames = ids(MaterialDbHelper.createLoader(context, "frame", null).loadInBackground());
        assertEquals(12, frames.size());
        // The local priority keeps the order in which the sync wrote them.
        assertEquals("frame03revised", frames.get(0));
        assertEquals("frame22", frames.get(11));

        // Only the collage_story sub-category; fSimpleFrame_h is expected in it but lSimpleFrame
        // is not.
        List<String> story = ids(MaterialDbHelper.createLoader(context, "collage", "collage_story").loadInBackground());
        assertEquals("fTheMoment", story.get(0));
        assertTrue(story.contains("fSimpleFrame_h"));
        assertFalse(story.contains("lSimpleFrame"));

        // Three sub-categories are expected for buckle when queried with 20.
        Cursor buckleTabs = MaterialDbHelper.querySubCategories(context, new String[] {"id"}, "buckle", 20);
        assertEquals(3, buckleTabs.getCount());
        buckleTabs.close();
    }

    @Test
    public void resyncKeepsCategoryFlagsAndHandsDownloadedDuplicatesToTheBuiltIns() throws Exception {
        MaterialDbSync.syncDatabase(null, 0, 20);
        // The frame category's flag is set to 1 before the resync, to see whether the sync
        // overwrites it.
        MaterialDbHelper.updateFlag(context, "frame", 1);
        // A downloaded copy (type 2) of a built-in frame, with its unpacked folder.
        File folder = new File(context.getFilesDir(), "frame24");
        assertTrue(folder.mkdirs());
        ContentValues copy = new ContentValues();
        copy.put("id", "frame24");
        copy.put("category_id", "frame");
        // Type 2 marks the row as downloaded; its status of 1 is expected to become 2, and its
        // folder to be deleted.
        copy.put("type", 2);
        copy.put("status", 1);
        copy.put("path", folder.getPath());
        context.getContentResolver().insert(MaterialMetaData.materialUri, copy);

        // Second sync, with 20 in both int arguments.
        MaterialDbSync.syncDatabase(null, 20, 20);

        Cursor frame = MaterialDbHelper.queryCategory(context, new String[] {"flag"}, 0, 20, "frame");
        assertTrue(frame.moveToFirst());
        assertEquals(1, frame.getInt(0));
        frame.close();
        Cursor downloaded = context.getContentResolver().query(MaterialMetaData.materialUri, new String[] {"status"},
                "id = ? AND type = 2", new String[] {"frame24"}, null);
        assertTrue(downloaded.moveToFirst());
        assertEquals(2, downloaded.getInt(0));
        downloaded.close();
        assertFalse(folder.exists());
        // The built-ins were rewritten, not added a second time; the copy now lists with them.
        assertEquals(13, ids(MaterialDbHelper.createLoader(context, "frame", null).loadInBackground()).size());
    }

    @Test
    public void categoriesNeedingANewerAppAreLeftOut() {
        MaterialDbSync.syncDatabase(null, 0, 20);

        // Queried with 18 instead of 20: categories that need a newer app, cosmetics among them,
        // are expected to be left out, leaving 5 with text first.
        Cursor older = MaterialDbHelper.queryCategory(context, new String[] {"id"}, 0, 18, null);
        List<String> ids = new ArrayList<String>();
        while (older.moveToNext()) {
            ids.add(older.getString(0));
        }
        older.close();
        assertEquals(5, ids.size());
        assertEquals("text", ids.get(0));
        assertFalse(ids.contains("cosmetics"));

        // Batch is expected to have 3 sub-categories when queried with 20.
        Cursor subs = MaterialDbHelper.querySubCategories(context, new String[] {"id"}, "batch", 20);
        assertEquals(3, subs.getCount());
        subs.close();
    }
}
