/*
 * Hands the op-data manager server responses built in code, and in the last test one fetched from
 * the stub server, then checks the material, category, tip and config tables and the preferences
 * that follow. response builds a combined response with one "frame" category holding the given
 * materials, return codes of 1, a frame version of 3, an op version of 7 and an empty op list; op
 * wraps a JSON text as one op record. saveMainCategory and saveOpData are called directly and
 * finish before the listener check, while requestCombin runs in the background and is awaited.
 */
package com.tencent.ttpic.logic.opdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import PituClientInterface.stCategory;
import PituClientInterface.stMaterial;
import PituClientInterface.stOpData;
import PituClientInterface.stPTCenterCombinRsp;
import PituClientInterface.stRetCodes;
import PituClientInterface.stVersions;

import com.tencent.ttpic.logic.advert.LoadListener;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.model.TipInfo;
import com.tencent.ttpic.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class OpDataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The combined-request test expects exactly what this stub serves: a frame category with
     * frame_red and frame_blue, a banner, a tip and a library icon.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The id doubles as the name, and the package URL points at the local host; sub may be "None"
     * or null, as the first test passes both.
     */
    private static stMaterial material(String id, String sub) {
        stMaterial m = new stMaterial();
        m.id = id;
        m.name = id;
        m.subCategoryId = sub;
        m.packageUrl = "http://127.0.0.1/" + id + ".olm";
        return m;
    }

    private static stPTCenterCombinRsp response(stMaterial... materials) {
        stCategory frame = new stCategory();
        frame.id = "frame";
        frame.name = "Frames";
        frame.materials = new ArrayList<stMaterial>();
        for (stMaterial m : materials) {
            frame.materials.add(m);
        }
        stPTCenterCombinRsp rsp = new stPTCenterCombinRsp();
        rsp.retCodes = new stRetCodes();
        rsp.retCodes.mainCategoryRetCodes = new HashMap<String, Integer>();
        // Return code 1 for the frame category and for the op data.
        rsp.retCodes.mainCategoryRetCodes.put("frame", 1);
        rsp.retCodes.opRetCode = 1;
        rsp.materialData = new HashMap<String, stCategory>();
        rsp.materialData.put("frame", frame);
        rsp.curVersions = new stVersions();
        rsp.curVersions.mainCategoryVersions = new HashMap<String, Integer>();
        // Frame version 3, which the first test expects to find in the olm_ver preference.
        rsp.curVersions.mainCategoryVersions.put("frame", 3);
        // Op version 7, which saveOpData is expected to store as op_data_ver.
        rsp.curVersions.opVersion = 7;
        // Empty here; the op-data test appends its own records.
        rsp.opData = new ArrayList<stOpData>();
        return rsp;
    }

    private static stOpData op(int id, int version, String json) {
        stOpData op = new stOpData();
        op.opId = id;
        op.version = version;
        op.status = 1;
        // The JSON is stored as bytes in the platform's default charset.
        op.data = json.getBytes();
        return op;
    }

    /**
     * Lists every frame row, downloaded or not, unlike createLoader, which in the first test lists
     * none of the not-yet-downloaded frames.
     */
    private List<String> frames() {
        Cursor cursor = MaterialDbHelper.createCursorLoader(context, "frame", null).loadInBackground();
        List<String> ids = new ArrayList<String>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void aCategoryFromTheServerListsItsMaterialsAsNewAndKeepsDownloadedOnes() {
        // One material with sub-category "None" and one with none; both are expected to be listed
        // and to mark the category as new.
        OpDataManager.saveMainCategory(response(material("f1", "None"), material("f2", null)));

        assertEquals(2, frames().size());
        assertTrue(MaterialDbHelper.hasNewMaterial(context, "frame"));
        assertTrue(PrefsUtil.getPrefs().getString("olm_ver", "").contains("\"frame\":3"));
        // Not yet downloaded, so not yet usable in the editor.
        assertEquals(0, MaterialDbHelper.createLoader(context, "frame", null).loadInBackground().getCount());

        // f1 becomes downloaded and the category's new flag is cleared before a response that
        // lists only f3.
        MaterialDbHelper.updateStatus("f1", 1);
        MaterialDbHelper.updateFlag(context, "frame", 0);
        OpDataManager.saveMainCategory(response(material("f3", null)));

        // Expected: the downloaded f1 stays, the undownloaded f2 that the server no longer lists
        // is removed, f3 is added and the category is new again.
        List<String> ids = frames();
        assertTrue(ids.contains("f1"));
        assertFalse(ids.contains("f2"));
        assertTrue(ids.contains("f3"));
        assertTrue(MaterialDbHelper.hasNewMaterial(context, "frame"));
    }

    @Test
    public void opDataBecomesTipsAndSettingsUntilItsVersionIsFetched() {
        stPTCenterCombinRsp rsp = response();
        // Two tips, the second without a url.
        rsp.opData.add(op(MaterialDbHelper.OP_TIPS, 1,
                "[{\"text\":\"New frames\",\"url\":\"http://127.0.0.1/a\"},{\"text\":\"Collage\"}]"));
        rsp.opData.add(op(MaterialDbHelper.OP_ADVERT, 1, "{\"text\":\"Try it\",\"mode\":\"1\"}"));
        final boolean[] ready = {false};
        // The listener must be called before saveOpData returns, since ready is checked straight
        // after.
        OpDataManager.saveOpData(rsp, new LoadListener() {
            @Override
            public void onOpDataReady() {
                ready[0] = true;
            }
        });

        assertTrue(ready[0]);
        assertEquals(7, PrefsUtil.getPrefs().getInt("op_data_ver", 0));
        List<TipInfo> tips = MaterialDbHelper.queryTips(context);
        assertEquals(2, tips.size());
        assertEquals("New frames", tips.get(0).text);
        assertFalse(tips.get(0).noNewIcon);
        // Marking the first tip as seen by its tipId is expected to set its noNewIcon.
        MaterialDbHelper.updateStatus(context, MaterialDbHelper.OP_TIPS, tips.get(0).tipId);
        assertTrue(MaterialDbHelper.queryTips(context).get(0).noNewIcon);

        assertEquals("Try it", MaterialDbHelper.queryAdConfig(context).get("text"));
        // Fetched version 1 already: nothing new; an op that is not there: none at all.
        assertTrue(MaterialDbHelper.queryConfig(context, MaterialDbHelper.OP_ADVERT, 1).isEmpty());
        assertEquals("1", MaterialDbHelper.queryConfig(context, MaterialDbHelper.OP_ADVERT, 0).get("mode"));
        assertNull(MaterialDbHelper.queryConfig(context, MaterialDbHelper.OP_FESTIVAL, 0));
    }

    /**
     * requestCombin answers in the background; this waits up to 10 seconds for onOpDataReady and
     * fails otherwise.
     */
    private void requestCombin() throws InterruptedException {
        final CountDownLatch ready = new CountDownLatch(1);
        OpDataManager.requestCombin(new LoadListener() {
            @Override
            public void onOpDataReady() {
                ready.countDown();
            }
        });
        assertTrue(ready.await(10, TimeUnit.SECONDS));
    }

    /**
     * Collects the first column of each row as a string and closes the cursor.
     */
    private List<String> column(Cursor cursor) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void theCombinedRequestFillsTheTablesFromTheServersData() throws Exception {
        requestCombin();

        // The stub's category name, queried with -1 and 1.
        assertEquals(Arrays.asList("Frames"), column(MaterialDbHelper.queryCategory(context,
                new String[] {"name"}, -1, 1, "frame")));
        assertEquals(Arrays.asList("frame_red", "frame_blue"), column(MaterialDbHelper.createLoaderForRoot(context,
                new String[] {"id"}, "frame").loadInBackground()));
        // The stored versions are JSON taken from the stub's response, here frame version 1.
        assertEquals("{\"frame\":1}", PrefsUtil.getPrefs().getString("olm_ver", null));
        // The banner URL is absolute, built on the stub server's address.
        assertEquals(Arrays.asList(server.server().getUrl() + "/banner.png"),
                column(MaterialDbHelper.queryBanners(context, new String[] {"pic_url"})));
        assertEquals("New frames in the library", MaterialDbHelper.queryTips(context).get(0).text);
        // The library icon named in the op data is fetched next.
        for (int i = 0; i < 100 && PrefsUtil.getPrefs().getInt("m_prefs_op_material_icon_version", 0) == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(OpDataManager.getOpIconDir(), "op_material_icon").isFile());
    }
}
