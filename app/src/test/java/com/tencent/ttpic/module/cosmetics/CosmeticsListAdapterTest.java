/*
 * Loads the makeup materials of tab 1 through the cursor loader the makeup screen uses, hands the
 * cursor to the list adapter, and checks both the list layout and the mapping from a chosen id
 * back to a list position. The database sync runs first so the loader has rows to return.
 */
package com.tencent.ttpic.module.cosmetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialDbSync;
import com.tencent.ttpic.logic.db.MaterialMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CosmeticsListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The makeup list as the makeup screen loads it for a tab: the original first, then the tab's materials. */
    @Test
    public void theListShowsTheOriginalThenTheTabsMaterialsAndFindsTheChosenOne() {
        MaterialDbSync.syncDatabase(null, 0, 20);
        String category = new CosmeticsProcessor(context, null).getCategory(1);
        Cursor cursor = MaterialDbHelper.createCursorLoader(context, "cosmetics", category).loadInBackground();
        CosmeticsListAdapter adapter = new CosmeticsListAdapter(context, null, "cosmetics_pack", true);
        adapter.changeCursor(cursor);
        adapter.setCategory(category, 1);

        // The tab holds fifteen materials, plus the leading original entry, which has no item and
        // the id -9999.
        assertEquals(15 + 1, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals(-9999, adapter.getItemId(0));
        MaterialMetaData first = (MaterialMetaData) adapter.getItem(1);
        assertEquals("lips_pinks_2", first.materialId);

        MaterialMetaData third = (MaterialMetaData) adapter.getItem(3);
        // putIdMapping ties key 1 to a row id, and findCursorPosition(1) returns that row's list
        // position: the third material maps back to 3, and -9999 maps to the original at 0.
        adapter.putIdMapping(1, third.rowId);
        assertEquals(3, adapter.findCursorPosition(1));
        adapter.putIdMapping(1, -9999);
        assertEquals(0, adapter.findCursorPosition(1));
        // A mapping to no row of the list is not found.
        adapter.putIdMapping(1, 123456);
        assertEquals(-1, adapter.findCursorPosition(1));
    }
}
