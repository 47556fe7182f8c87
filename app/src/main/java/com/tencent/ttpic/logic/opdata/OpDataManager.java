/*
 * Keeps the app's banners, material categories and operation data in step with the server, and
 * fetches and deletes material packages and operation caches. requestCombin encodes the locally
 * stored versions into one request and sends it on its own thread. The package-level save methods
 * take a combined response, write each part through MaterialDbHelper, and store the new versions
 * in SharedPreferences, which the next buildRequest sends back. Material, icon and festival
 * downloads all run on one static pool that getExecutor creates lazily and replaces once it is
 * shut down.
 */
package com.tencent.ttpic.logic.opdata;

import CommonClientInterface.stReqHeader;

import PituClientInterface.stBanner;
import PituClientInterface.stCategory;
import PituClientInterface.stMaterial;
import PituClientInterface.stOpData;
import PituClientInterface.stPTCenterCombinReq;
import PituClientInterface.stPTCenterCombinRsp;
import PituClientInterface.stVersions;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.logic.advert.LoadListener;
import com.tencent.ttpic.logic.advert.OpIconHelper;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.cache.CacheFileUtil;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.StreamUtils;
import com.tencent.ttpic.util.download.DownloadTask;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;
import com.tencent.ttpic.util.http.RequestFactory;
import com.tencent.ttpic.util.report.ReportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class OpDataManager {
    private static final String TAG = OpDataManager.class.getSimpleName();

    /**
     * Read once when the class loads, so the pool size does not follow later changes in the number
     * of available processors.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the core count, e.g. 8 cores gives 9.
     */
    private static final int POOL_SIZE = CPU_COUNT + 1;

    /**
     * Only getExecutor assigns or reads this field, and only inside its synchronized body, so
     * every download in this class shares whichever pool it currently holds.
     */
    private static OpExecutor executor;

    /**
     * Synchronized so concurrent callers share one pool; a shut-down pool is replaced, so callers
     * never get one that rejects tasks for that reason.
     */
    public static synchronized ThreadPoolExecutor getExecutor() {
        // The first call creates the pool; later calls reuse it.
        if (executor == null) {
            executor = new OpExecutor(POOL_SIZE);
        }
        if (executor.isShutdown()) {
            // The old pool is dropped, not restarted, and tasks it still holds are not moved into
            // the new one.
            executor = new OpExecutor(POOL_SIZE);
        }
        return executor;
    }

    /**
     * 联合查询
     */
    public static void requestCombin(LoadListener listener) {
        // The request body is built and encoded on the caller's thread, before any network thread
        // starts.
        byte[] buffer = buildRequest();
        CombinResponseCallback callback = new CombinResponseCallback(listener);

        HttpRequest request = new HttpRequest();
        // These servant and function names match the ones that buildRequest writes into the
        // UniPacket.
        request.command = RequestFactory.createCommand("Pitu", "PtCenterCombinCompress");
        request.callback = callback;
        request.body = buffer;

        // A separate thread is started for each request instead of the shared pool, so this method
        // returns at once and the listener is reached only through CombinResponseCallback.
        new Thread(new HttpTask(request)).start();
    }

    /**
     * Every failure calls onDownloadFailed (when a callback is given) and returns null; only a
     * queued download returns the pool. Example: id "m1" in category "c1" is saved as <olm
     * dir>/c1/m1.olm.
     */
    public static ThreadPoolExecutor downloadMaterial(String materialId, DownloadCallback callback) {
        if (TextUtils.isEmpty(materialId)) {
            if (callback != null) {
                callback.onDownloadFailed(materialId, new Exception("MaterialId is empty"));
            }
            return null;
        }
        String packageUrl = null;
        String categoryId = null;
        String subCatId = null;

        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            // Looks up the material by its id and reads just the three columns needed to place and
            // fetch the package.
            cursor = resolver.query(MaterialMetaData.materialUri,
                    new String[]{"package_url",
                            "category_id",
                            "sub_category_id"},
                    "id = ?",
                    new String[]{materialId},
                    null);
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    // Only the first row matching the id is read.
                    if (cursor.getCount() > 0) {
                        // The cursor starts before the first row, so one moveToNext lands on the
                        // first match.
                        cursor.moveToNext();
                        packageUrl = cursor.getString
                                (cursor.getColumnIndexOrThrow("package_url"));
                        categoryId = cursor.getString
                                (cursor.getColumnIndexOrThrow("category_id"));
                        subCatId = cursor.getString
                                (cursor.getColumnIndexOrThrow("sub_category_id"));
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the three values stay null, which leads to the
            // "Package url is null" failure below.
            e.printStackTrace();
        } finally {
            // Runs on every path, including when a column read throws, so the cursor is closed
            // before any callback is called.
            MaterialDbHelper.closeCursor(cursor);
        }
        // Also covers a row whose package_url column is stored empty.
        if (TextUtils.isEmpty(packageUrl)) {
            if (callback != null) {
                callback.onDownloadFailed(materialId, new Exception("Package url is null"));
            }
            return null;
        }
        boolean IsCosFun = false;  //是否为美妆
        // Only sub category "cosmetics_cosFun" (any case) is flagged for the material callback.
        if (!TextUtils.isEmpty(subCatId) && subCatId.equalsIgnoreCase("cosmetics_cosFun")) {
            IsCosFun = true;
        }

        // Wraps the caller's callback with the id, the category and the cosmetics flag, so the
        // caller's callback sees the download result through this wrapper.
        MaterialDownloadCallback materialCallback =
                new MaterialDownloadCallback(callback, materialId, IsCosFun, categoryId);
        //生成下载路径，文件夹 + .olm文件名
        File dir = DeviceInfo.getOutputDir(AppContext.getContext(), "olm");
        if (dir == null) {
            if (callback != null) {
                callback.onDownloadFailed(materialId, new Exception("Materials dir returns null"));
            }
            return null;
        }
        if (TextUtils.isEmpty(categoryId)) {
            // With no category the file lands directly in the olm directory.
            categoryId = "";
        }
        // With an empty category the path becomes the olm directory followed by a trailing
        // separator.
        dir = new File(dir.getPath() + File.separator + categoryId);
        if (!dir.exists()) {
            // Created before queueing so the task can write into the category folder as soon as it
            // runs.
            dir.mkdirs();
        }

        ThreadPoolExecutor exe = getExecutor();
        // The task runs later on a pool thread, so this method returns before the download has
        // started or finished; the last argument is true here but false for the cache downloads in
        // refreshCaches.
        exe.execute(new DownloadTask(packageUrl, dir.getPath(), materialId
                + ".olm", materialCallback, true));
        return exe;
    }

    /**
     * The database record is removed even when no path is found; true means a path existed, not
     * that files were deleted.
     */
    public static boolean deleteMaterial(String materialId) {
        // An empty id returns false without touching the database or the disk.
        if (TextUtils.isEmpty(materialId)) {
            return false;
        }
        String path = null;
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            // A null projection returns every column, which lets "path" be read by name.
            cursor = resolver.query(MaterialMetaData.materialUri, null, "id = ?",
                    new String[] {materialId}, null);
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        path = cursor.getString
                                (cursor.getColumnIndexOrThrow("path"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MaterialDbHelper.closeCursor(cursor);
        }
        // The record is removed here whatever the query found, even when the query threw, and
        // before any file is touched.
        MaterialDbHelper.deleteRecord(materialId);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // A missing path on disk is skipped and still counts as success; a directory is removed
        // with its contents and a plain file is deleted on its own.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                FileUtils.deleteRecursive(dir);
            } else {
                dir.delete();
            }
        }
        return true;
    }

    /**
     * banner_ver advances only after a successful save with ret code 1, so a failed save sends the
     * old version in the next request.
     */
    static void saveBannerData(stPTCenterCombinRsp response) {
        // Any missing part of the response skips the save silently and leaves banner_ver
        // unchanged.
        if (response != null) {
            if (response.retCodes != null) {
                if (response.bannerData != null) {
                    if (response.curVersions != null) {
                        // Any return code other than 1 writes nothing to the database or to the
                        // stored version.
                        if (response.retCodes.bannerRetCode == 1) {
                            // bannerData is known to be non-null here, so bannerValues returns a
                            // list, possibly empty, and never null.
                            boolean saveOk = MaterialDbHelper.saveBanners(bannerValues(response.bannerData));
                            if (saveOk) {
                                PrefsUtil.getPrefs().edit().putInt("banner_ver",
                                        response.curVersions.bannerVersion).apply();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from the stored map so categories absent from this response keep their versions; a
     * version changes only when its category saved and the server sent one.
     */
    static void saveMainCategory(stPTCenterCombinRsp response) {
        if (response != null) {
            if (response.retCodes != null) {
                if (response.retCodes.mainCategoryRetCodes != null) {
                    if (response.materialData != null) {
                        if (response.curVersions != null) {
                            if (response.curVersions.mainCategoryVersions != null) {
                                // Iterating the return codes, not materialData, means a category
                                // that is present in materialData but has no code of 1 is never
                                // saved.
                                Map<String, Integer> mainCategories = response.retCodes.mainCategoryRetCodes;
                                // Example: stored {a:3, b:5}; if only b saves and the server sends
                                // version 6 for it, the map becomes {a:3, b:6} and a stays at 3.
                                HashMap<String, Integer> saved = loadMainVersions();
                                Map<String, Integer> versions = response.curVersions.mainCategoryVersions;
                                for (Map.Entry<String, Integer> entry : mainCategories.entrySet()) {
                                    if (entry.getValue() == 1) {
                                        // The category is looked up in materialData under the same
                                        // key as its return code; a key missing there is skipped.
                                        stCategory data = response.materialData.get(entry.getKey());
                                        if (data != null) {
                                            // The category row and its material rows go in one
                                            // call; the material list is null when the category
                                            // has no materials.
                                            if (MaterialDbHelper.saveCategory(data.id,
                                                    categoryValues(data), materialValues(data))) {
                                                // The version is looked up by the category's own id,
                                                // not by the key it was listed under in the return
                                                // codes.
                                                if (versions.containsKey(data.id)) {
                                                    saved.put(data.id, versions.get(data.id));
                                                }
                                            }
                                        }
                                    }
                                }
                                // Called even when nothing saved, so the stored map is rewritten
                                // unchanged; an empty stored map writes nothing.
                                saveVersions(saved);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * listener must be non-null. applyOpData, refreshCaches and the callback run whatever
     * opRetCode is; only the database write and op_data_ver depend on it.
     */
    static void saveOpData(stPTCenterCombinRsp response, LoadListener listener) {
        if (response != null) {
            if (response.retCodes != null) {
                if (response.opData != null) {
                    if (response.curVersions != null) {
                        // The row values, the single data buffers and the byte lists are gathered
                        // into three collections so that insertOpData receives every item at once.
                        List<ContentValues> datas = new ArrayList<ContentValues>();
                        HashMap<Integer, byte[]> buffers = new HashMap<Integer, byte[]>();
                        HashMap<Integer, ArrayList<Byte>> lists = new HashMap<Integer, ArrayList<Byte>>();
                        // Values are keyed by opId; a repeated id keeps the last entry's data in
                        // both maps.
                        for (stOpData op : response.opData) {
                            ContentValues values = new ContentValues();
                            values.put("_id", op.opId);
                            values.put("time_begin", op.timeBegin);
                            values.put("time_expired", op.timeEnd);
                            values.put("version", op.version);
                            values.put("status", op.status);
                            datas.add(values);
                            buffers.put(op.opId, op.data);
                            lists.put(op.opId, op.datas);
                            // Icon version changes are applied per item as the loop runs, before
                            // the database write is even tried.
                            applyOpData(op);
                        }
                        if (response.retCodes.opRetCode == 1) {
                            boolean ret = MaterialDbHelper.insertOpData(datas, buffers, lists);
                            if (ret) {
                                PrefsUtil.getPrefs().edit().putInt("op_data_ver",
                                        response.curVersions.opVersion).apply();
                            }
                        }
                        // Reads configs from the database, so it sees the rows written just above
                        // when the insert succeeded and the older rows otherwise.
                        refreshCaches();
                        // Called once per response that passes the null checks, after the cache
                        // downloads have been queued but not finished.
                        listener.onOpDataReady();
                    }
                }
            }
        }
    }

    public static File getOpIconDir() {
        // The operation icons live under the app's cache folder, while the festival files below
        // live under an output folder.
        return CacheFileUtil.getCacheDir(AppContext.getContext(), "op_icon_cache");
    }

    public static File getFestivalDir() {
        // The folder name "fastival_files" is used as it stands; changing it would leave files in
        // the old folder behind.
        return DeviceInfo.getOutputDir(AppContext.getContext(), "fastival_files");
    }

    /**
     * Config types 3, 1 and 7 are queried with their stored versions. A null config clears that
     * kind of cache; an empty map leaves it untouched.
     */
    private static void refreshCaches() {
        File opIconDir = getOpIconDir();
        File fastivalDir = getFestivalDir();

        // Each config is queried with its own stored version from preferences, defaulting to 0
        // when none was stored.
        HashMap<String, String> op_config = MaterialDbHelper.queryConfig(AppContext.getContext(),
                3, PrefsUtil.getPrefs().getInt("m_prefs_op_h5_version", 0));
        HashMap<String, String> opm_config = MaterialDbHelper.queryConfig(AppContext.getContext(),
                1, PrefsUtil.getPrefs().getInt("m_prefs_op_material_icon_version", 0));
        HashMap<String, String> festival_config = MaterialDbHelper.queryConfig(AppContext.getContext(),
                7, PrefsUtil.getPrefs().getInt("m_prefs_op_festival_version", 0));
        // A missing iconNewVer counts as 0; a present one must be a decimal integer or parseInt
        // throws.
        int v1 = 0;
        if(op_config != null && op_config.get("iconNewVer") != null) {
            // Example: iconNewVer "12" gives v1 = 12, and the same value goes to the callback
            // below.
            v1 = Integer.parseInt(op_config.get("iconNewVer"));
        }
        int v2 = 0;
        if(opm_config != null && opm_config.get("iconNewVer") != null) {
            v2 = Integer.parseInt(opm_config.get("iconNewVer"));
        }
        int v3 = 0;
        if(festival_config != null && festival_config.get("iconNewVer") != null) {
            v3 = Integer.parseInt(festival_config.get("iconNewVer"));
        }

        // Only the type 3 config supplies webUrl; when that config is null or lacks the key, the
        // callback gets null.
        String webUrl = null;
        if(op_config != null && op_config.get("webUrl") != null) {
            webUrl = op_config.get("webUrl");
        }
        // One callback is shared by all downloads below, and the directory checks lock on it.
        OpIconCallback callback = new OpIconCallback(v1, webUrl, opIconDir, v2, v3);
        // A null config and an empty config are handled differently: null removes the cached
        // files, while an empty map leaves them as they are.
        if (op_config == null) {
            //删除图标缓存目录
            if (opIconDir.exists()) {
                // Only the op_icon and op_icon_text folders are removed, so the op_material_icon
                // folder in the same cache directory survives.
                FileUtils.deleteRecursive(new File(opIconDir.getAbsolutePath() + File.separator + "op_icon"));
                FileUtils.deleteRecursive(new File(opIconDir.getAbsolutePath() + File.separator + "op_icon_text"));
            }
            // The stored h5 url is removed even when the icon directory did not exist.
            PrefsUtil.getPrefs().edit().remove("m_prefs_op_h5_url").apply();
        } else if (op_config.size() > 0) {
            String iconUrl = op_config.get("iconUrl");
            String iconTextUrl = op_config.get("iconTextUrl");
            // Icon downloads need all three URLs; missing any one skips both.
            if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(iconTextUrl)) {
                synchronized (callback) {
                    if (!opIconDir.exists()) {
                        opIconDir.mkdirs();
                    }
                }
                // Downloads go to temporary names inside the cache directory.
                getExecutor().execute(new DownloadTask(iconUrl, opIconDir.getAbsolutePath(),
                        "op_icon_temp", callback, false));
                getExecutor().execute(new DownloadTask(iconTextUrl, opIconDir.getAbsolutePath(),
                        "op_icon_text_temp", callback, false));
            }
        }

        if(opm_config == null) {
            //删除素材图标缓存
            if(opIconDir.exists()) {
                // Only the material icon folder goes; the operation icon folders are handled by
                // the type 3 branch above.
                FileUtils.deleteRecursive(new File(opIconDir.getAbsolutePath() + File.separator + "op_material_icon"));
            }
        } else if(opm_config.size() > 0) {
            String coverUrl = opm_config.get("coverUrl");
            // The cover download needs only coverUrl, independent of whether the type 3 icons were
            // downloaded.
            if(!TextUtils.isEmpty(coverUrl)) {
                synchronized (callback) {
                    if (!opIconDir.exists()) {
                        opIconDir.mkdirs();
                    }
                }
                getExecutor().execute(new DownloadTask(coverUrl, opIconDir.getAbsolutePath(),
                        "op_material_icon_temp", callback, false));
            }
        }

        if(festival_config == null) {
            if(fastivalDir.exists()) {
                // Unlike the icon branch, the whole festival folder is removed, and the ready flag
                // is cleared whether or not the folder existed.
                FileUtils.deleteRecursive(fastivalDir);
            }
            PrefsUtil.getPrefs().edit().remove("m_prefs_op_festival_ready").apply();
        } else if(festival_config.size() > 0) {
            String dataPackUrl = festival_config.get("dataPackUrl");
            if(!TextUtils.isEmpty(dataPackUrl)) {
                synchronized (callback) {
                    if (!fastivalDir.exists()) {
                        fastivalDir.mkdirs();
                    }
                }
                // The festival data pack is saved as op_festival_zip inside the festival folder.
                getExecutor().execute(new DownloadTask(dataPackUrl, fastivalDir.getAbsolutePath(),
                        "op_festival_zip", callback, false));
            }
        }
    }

    private static void applyOpData(stOpData data) {
        // Only op id 2 carries the icon version. -1 is treated as no stored version; an equal
        // version leaves the icons as they are.
        if (data.opId == 2) {
            // Example: stored 3 and incoming 5 stores 5 and resets; stored 5 and incoming 5
            // changes nothing; stored -1 takes any incoming value.
            int oldValue = OpIconHelper.getVersion();
            int newValue = data.version;
            if (oldValue == -1 || oldValue < newValue) {
                OpIconHelper.setVersion(newValue);
                // The new version is stored before the reset runs.
                OpIconHelper.reset();
            }
        }
    }

    private static ContentValues categoryValues(stCategory category) {
        // A null category gives null values, while a category without materials still gives a row
        // here.
        if (category == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("id", category.id);
        values.put("name", category.name);
        values.put("mini_spt_version", category.miniSptVersion);
        values.put("priority", category.priority);
        return values;
    }

    /**
     * Build values from stCategory;
     */
    private static List<ContentValues> materialValues(stCategory category) {
        // Null for a missing or empty list, never an empty list.
        if (category == null || category.materials == null || category.materials.size() == 0) {
            return null;
        }

        List<ContentValues> values = new ArrayList<ContentValues>();
        for (stMaterial material : category.materials) {
            ContentValues value = new ContentValues();
            value.put("id", material.id);
            value.put("name", material.name);
            value.put("desc", material.description);
            // "None" is stored as an empty sub category, but default sizes are looked up with the
            // raw value.
            if ("None".equals(material.subCategoryId)) {
                value.put("sub_category_id", "");
            } else {
                value.put("sub_category_id", material.subCategoryId);
            }
            value.put("thumb_url", material.thumbUrl);
            value.put("big_thumb_url", material.bigThumbUrl);
            value.put("package_url", material.packageUrl);
            value.put("mini_spt_version", material.miniSptVersion);
            value.put("mask", material.mask);
            value.put("version", material.version);
            value.put("priority", material.priority);
            // If either side is zero or negative, both sides come from the defaults.
            if (material.width <= 0 || material.height <= 0) {
                // Example: width 0 and height 300 discards the 300 and stores both default sizes
                // for this category and sub category.
                int[] sizes = MaterialMetaData.getDefaultSize(category.id, material.subCategoryId);
                value.put("w", sizes[0]);
                value.put("h", sizes[1]);
            } else {
                value.put("w", material.width);
                value.put("h", material.height);
            }
            value.put("category_id", category.id);
            // Every material built from a server response is stored with type 2.
            value.put("type", 2);
            values.add(value);
        }
        return values;
    }

    private static List<ContentValues> bannerValues(List<stBanner> banners) {
        // Null in gives null out, but an empty list gives an empty list, unlike materialValues.
        if (banners == null) {
            return null;
        }
        List<ContentValues> result = new ArrayList<ContentValues>();
        for (stBanner banner : banners) {
            ContentValues value = new ContentValues();
            value.put("_id", banner.id);
            value.put("pic_url", banner.picUrl);
            value.put("expired", banner.timeFinish);
            value.put("mode", banner.mode);
            value.put("url", banner.url);
            result.add(value);
        }
        return result;
    }

    /**
     * 构造请求
     * 各分类的版本号；
     * Banner的版本号；
     * 运营数据的版本号；
     */
    private static byte[] buildRequest() {
        // Stored versions are sent so the server can return only what changed; never-saved
        // versions go as 0.
        TtpicApplication app = (TtpicApplication) AppContext.getContext();
        // The header carries the app version code and the device IMEI, and is labelled with names
        // different from the servant and function set on the packet below.
        stReqHeader header = RequestFactory.createHeader("LBS",
                "GetLBSCombinCompress", String.valueOf(app.getAppVersionCode()), app.getImei());
        stVersions versions = new stVersions();
        // The per-category versions come from the stored JSON map, so a category never saved is
        // simply absent from the map.
        versions.mainCategoryVersions = loadMainVersions();
        versions.bannerVersion = PrefsUtil.getPrefs().getInt("banner_ver", 0);
        versions.opVersion = PrefsUtil.getPrefs().getInt("op_data_ver", 0);
        stPTCenterCombinReq request = new stPTCenterCombinReq();
        request.versions = versions;
        UniPacket uniPacket = new UniPacket();
        uniPacket.setServantName("Pitu");
        uniPacket.setFuncName("PtCenterCombinCompress");
        uniPacket.setEncodeName("UTF-8");
        uniPacket.put("stReqHeader", header);
        uniPacket.put("stPTCenterCombinReq", request);
        // The header and the request body are encoded together into the byte array that
        // requestCombin sends as the request body.
        return uniPacket.encode();
    }

    /**
     * 各分类的版本号保存在SharedPreferences中，格式：
     * {
     *     "ed287ba110c6" : 123,
     *     "ef28item74101" : 11
     * }
     */
    private static HashMap<String, Integer> loadMainVersions() {
        // A string that fails to parse gives an empty map; a bad value part-way keeps the keys
        // read before it. Empty keys are skipped.
        final HashMap<String, Integer> result = new HashMap<String, Integer>();
        // saveVersions writes this same key, so the map read here reflects the last categories
        // that saved.
        final String json = PrefsUtil.getPrefs().getString("olm_ver", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        // getInt throws for a value that is not a number, and since the catch sits
                        // outside the loop that ends the whole read.
                        result.put(key, object.getInt(key));
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * An empty map writes nothing, so the stored string stays. Otherwise the whole stored map is
     * replaced.
     */
    private static void saveVersions(Map<String, Integer> versions) {
        // Null and empty both return early without touching the stored value.
        if (versions == null || versions.size() == 0) {
            return;
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Integer> entry : versions.entrySet()) {
            try {
                // An entry that JSONObject rejects is logged and skipped, and the remaining
                // entries are still written.
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // apply writes in the background, but a later getString on the same preferences already
        // sees the new value.
        PrefsUtil.getPrefs().edit().putString("olm_ver", object.toString()).apply();
    }

    /**
     * text, frame, buckle and cartoon set dmid2; collage and batch set dmid1; any other type
     * leaves info unchanged.
     */
    static void setDmid(ReportInfo info, String type, String dmid) {
        // Calling equals on the literal means a null type matches no branch and leaves info
        // unchanged.
        if ("text".equals(type)) {
            info.setDmid2(dmid);
        } else if ("frame".equals(type)) {
            info.setDmid2(dmid);
        } else if ("collage".equals(type)) {
            info.setDmid1(dmid);
        } else if ("batch".equals(type)) {
            info.setDmid1(dmid);
        } else if ("buckle".equals(type)) {
            info.setDmid2(dmid);
        } else if ("cartoon".equals(type)) {
            info.setDmid2(dmid);
        }
    }
}
