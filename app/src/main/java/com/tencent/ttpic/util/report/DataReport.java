/*
 * Collects analytics entries (ReportInfo), keeps the pending ones as JSON in preferences, and
 * uploads them in batches of at most 30 as an LZ4-compressed UniPacket over HTTP. Entries reach
 * the report thread through report(), and reportSync stamps them with device, account, time and
 * network fields before appending them to mStoredData and saving. sendReport moves one batch from
 * mStoredData into mUploadData and submits an HttpTask whose result goes to ListenerAdapter and
 * ReportHandler. restoreUploadData puts an unconfirmed batch back into the pending list. init must
 * run first, because it creates the thread that save and report use.
 */
package com.tencent.ttpic.util.report;

import CommonClientInterface.stReqHeader;

import DCClientInterface.stDataCollectionReq;
import DCClientInterface.stDataPackage;

import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qq.jce.wup.UniPacket;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.logic.manager.StatusHolder;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.Lz4Utils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.http.HttpCallback;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;
import com.tencent.ttpic.util.http.RequestFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DataReport {

    private static final int MAX_OPERATIONS = 99;

    private static final boolean PRINT_SEND_MSG = true;

    private static final int MSG_REPORT = 1;
    private static final int CODE_UPLOAD_SUCCESS = 1;
    private static final int CODE_UPLOAD_FAIL = 2;
    private static final String TAG = DataReport.class.getSimpleName();

    /**
     * Guards every replacement and mutation of mStoredData and mUploadData, so a batch split, an
     * append and the JSON snapshot taken by saveData never interleave.
     */
    static final Object mDataLock = new Object();
    private ReportThread mReportThread;
    /**
     * Pending entries not yet handed to an upload; init and sendReport replace the list object
     * rather than only mutating it, so a reference held from before goes stale.
     */
    List mStoredData = Collections.synchronizedList(new ArrayList<>());
    /**
     * The batch currently in flight; null or empty means no upload is pending, which is what
     * canStartReport tests.
     */
    List mUploadData = null;

    private static final int MAX_REPORT_ENTRY_NUM = 30;

    // 每隔2分钟可以进行下一轮上报（如果没有请求回调的情况下）
    private long mLastReportTime = SystemClock.uptimeMillis();
    private static final int RETRY_NUM_WHEN_FAIL = 1;
    /**
     * The four device fields keep "-1" until initBaseData overwrites them; if it throws partway,
     * the fields after the failing step keep the default.
     */
    private String mResolution = "-1";
    private String mMarket = "-1";
    private String mVersionName = "-1";
    private String mDevId = "-1";
    private String mInitialSize= "";
    /**
     * Buffer of entries held back from reporting until reportSavedOperations or reportTempList;
     * adding, clearing and draining it go through mTempListLock.
     */
    private List mTempList = Collections.synchronizedList(new ArrayList<>());
    private static final Object mTempListLock = new Object();

    private static DataReport instance = new DataReport();

    public static DataReport getInstance() {
        return instance;
    }

    /**
     * Base data is resolved before the thread starts, so entries stamped on that thread get the
     * real resolution and channel. The thread check runs under this object's lock, so repeated
     * calls start one thread, although each call reloads mStoredData.
     */
    public void init() {
        initBaseData();

        mStoredData = readData();
        synchronized (this) {
            if (mReportThread == null) {
                mReportThread = new ReportThread(this);
                mReportThread.start();
            }
        }
    }

    /**
     * Needs init to have run, since mReportThread is dereferenced without a null check.
     */
    public void save() {
        mReportThread.submit(new SaveDataTask(this));
    }

    /**
     * Example: a batch is pending and the last report was at uptime 1000 ms. At 125000 ms the gap
     * of 124000 exceeds 120000, so the batch is restored and true is returned. At 60000 ms the
     * method returns false.
     */
    public synchronized boolean canStartReport() {
        boolean canReport = mUploadData == null || mUploadData.isEmpty();
        if (!canReport) {
            if (SystemClock.uptimeMillis() - mLastReportTime > 2 * 60 * 1000) {
                // 两分钟还没有收到回调，需要进行重置
                restoreUploadData();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: with 45 stored entries, the first 30 become mUploadData and the other 15 become a
     * new mStoredData. saveData then persists only those 15, so the batch in flight lives only in
     * memory until the callback or restoreUploadData handles it.
     */
    public synchronized void sendReport() {
        try {
            log("---------- sendReport");
            if (mStoredData.isEmpty()) {
                log("---------- mStoredData is empty");
                return;
            }

            int dataSize = mStoredData.size();
            log("origin dataSize = " + dataSize);
            mUploadData = new ArrayList<>();
            synchronized (mDataLock) {
                // 如果达到最大容量，则截取出最大容量的数据
                if (dataSize > MAX_REPORT_ENTRY_NUM) {
                    mUploadData = Collections.synchronizedList(new ArrayList<>(mStoredData.subList(0, MAX_REPORT_ENTRY_NUM)));
                    mStoredData = Collections.synchronizedList(new ArrayList<>(mStoredData.subList(MAX_REPORT_ENTRY_NUM, dataSize)));
                } else {
                    // 否则全部上报，上报之后，需要清空所有的记录
                    mUploadData = Collections.synchronizedList(new ArrayList<>(mStoredData));
                    mStoredData.clear();
                }
                log("upload dataSize = " + mUploadData.size());
                saveData();
                // Starts the two-minute window that canStartReport uses to give up on a missing
                // callback.
                mLastReportTime = SystemClock.uptimeMillis();
            }

            //make request packet
            try {
                // buildReportData returns null when encoding throws, so the failure code is posted
                // through the handler instead of sending an empty body.
                byte[] originData = buildReportData(mUploadData);
                if (originData == null) {
                    sendMsg(CODE_UPLOAD_FAIL);
                    return;
                }
                log("sendReport(), reportData origin length = " + originData.length);
                // The compressed body is sent with the same servant and function names that
                // buildReportData writes into the packet header.
                byte[] data = Lz4Utils.compressHigh(originData, originData.length);
                log("sendReport(), reportData compressed length = " + data.length);
                HttpRequest req = new HttpRequest();
                req.command = RequestFactory.createCommand("dataCollection", "uploadDataCompress");
                req.callback = listener;
                req.body = data;
                HttpTask task = new HttpTask(req);
                // The request runs on the report thread, and its outcome reaches the listener
                // field below.
                mReportThread.submit(task);
            } catch (Exception e) {
                sendMsg(CODE_UPLOAD_FAIL);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter that receives this DataReport so the HTTP outcome can be routed back into it.
     */
    private HttpCallback listener = new ListenerAdapter(this);

    private Handler mHandler = new ReportHandler(this);

    /**
     * Posts only a result code such as CODE_UPLOAD_SUCCESS or CODE_UPLOAD_FAIL; the message
     * carries no payload.
     */
    final void sendMsg(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Before init the thread is null, and the entry is dropped without notice.
     */
    public void report(ReportInfo reportInfo) {
        if (mReportThread != null) {
            mReportThread.submit(reportInfo);
        }
    }

    /**
     * Fills the shared fields, then appends and persists. A failure anywhere skips the append,
     * except a bad account name, which is caught separately.
     */
    public void reportSync(ReportInfo reportInfo) {
        try {
            // 手机分辨率
            reportInfo.setResolution(mResolution);
            // 渠道号
            reportInfo.setQua(mMarket);
            try {
                StatusHolder currentState = AccountManager.getInstance().getStatusHolder();
                if (currentState != null) {
                    String uin = currentState.name;
                    if (!TextUtils.isEmpty(uin)) {
                        // A name that is not numeric throws NumberFormatException, which the inner
                        // catch absorbs, so the entry is still stored without a uin.
                        reportInfo.setUin(Long.parseLong(uin));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 操作时间
            reportInfo.setOptime(System.currentTimeMillis());

            reportInfo.setNet(String.valueOf(DeviceInfo.getNetworkQuality()));

            // Only entries whose opl1 matches one of these cases get the initial size; all others
            // leave that field as ReportInfo sets it.
            switch (reportInfo.getOpl1()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                case 12:
                case 18:
                case 19:
                case 23:
                    reportInfo.setInitialsize(mInitialSize);
                    break;
            }

            // The append and the save share the lock, so the persisted JSON always includes the
            // new entry.
            synchronized (mDataLock) {
                log("[reportSync] add to mStoredData, Info = " + reportInfo.toString());
                mStoredData.add(reportInfo);
                log("[reportSync] mStoredData.size = " + mStoredData.size());
                saveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the batch at the end of the pending list, so entries logged during the upload come
     * before the restored ones. Setting mUploadData to null clears the in-flight marker that
     * canStartReport checks.
     */
    final void restoreUploadData() {
        synchronized (mDataLock) {
            if (mUploadData != null && mUploadData.size() > 0) {
                mStoredData.addAll(mUploadData);
                saveData();
                mUploadData = null;
            }
        }
    }

    /**
     * Channel and version fall back to "" when empty. The device id joins the UUID with hyphens
     * removed, "imei", and the IMEI or "0", giving for example 32 hex characters followed by
     * "imei0" when no IMEI is known.
     */
    private void initBaseData() {
        try {

            TtpicApplication baseApplication = (TtpicApplication) AppContext.getContext().getApplicationContext();
            // 市场渠道号
            mMarket = TextUtils.isEmpty(baseApplication.getAppChannelId()) ? "" : baseApplication.getAppChannelId();

            // 客户端版本号
            mVersionName = TextUtils.isEmpty(baseApplication.getAppVersionName()) ? "" : baseApplication.getAppVersionName();

            DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
            // 手机分辨率
            mResolution = dm.widthPixels + "*" + dm.heightPixels;

            String uuid = getUUID().replace("-", "");
            log("[initBaseData] uuid = " + uuid);
            String imei = TextUtils.isEmpty(baseApplication.getImei()) ? "" : baseApplication.getImei();
            log("[initBaseData] imei = " + imei);
            mDevId = uuid + "imei" + (TextUtils.isEmpty(imei) ? "0" : imei);
            log("[initBaseData] mDevId = " + mDevId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is serialized under the lock, then written with SharedPreferences.apply, which
     * commits asynchronously under the key that readData loads.
     */
    final void saveData() {
        if (mStoredData == null) {
            return;
        }
        try {
            String json;
            synchronized (mDataLock) {
                json = ReportInfo.toJsonString(mStoredData);
            }
            PrefsUtil.getPrefs().edit().putString("data_report", json).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reading falls back to "{}" when nothing is saved. A null or empty parse result, or any
     * exception, yields an empty synchronized list, so init always receives a usable list.
     */
    private List readData() {
        List list = Collections.synchronizedList(new ArrayList<>());
        try {
            String json = PrefsUtil.getPrefs().getString("data_report", "{}");
            List parsedList = ReportInfo.toList(json);
            if (parsedList != null && parsedList.size() != 0) {
                list = Collections.synchronizedList(parsedList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Lookup order: file on external storage, then preferences, then a new random UUID. A value
     * found in one store is copied to the other so both agree. If any storage step throws, only
     * preferences are used, and "" is returned only if that also fails.
     */
    private String getUUID() {
        String uuid = "";
        try {
            try {
                if (DeviceInfo.isExternalStorageUsable()) {
                    uuid = readStringFromSD("wm_uuid");
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = PrefsUtil.getPrefs().getString("wm_uuid", "");
                        if (TextUtils.isEmpty(uuid)) {
                            uuid = UUID.randomUUID().toString();
                            writeToSD("wm_uuid", uuid);
                            PrefsUtil.getPrefs().edit().putString("wm_uuid", uuid).apply();
                        } else {
                            writeToSD("wm_uuid", uuid);
                        }
                    } else {
                        String prefsUuid = PrefsUtil.getPrefs().getString("wm_uuid", "");
                        if (TextUtils.isEmpty(prefsUuid) || !prefsUuid.equals(uuid)) {
                            PrefsUtil.getPrefs().edit().putString("wm_uuid", uuid).apply();
                        }
                    }
                } else {
                    uuid = PrefsUtil.getPrefs().getString("wm_uuid", "");
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString();
                        PrefsUtil.getPrefs().edit().putString("wm_uuid", uuid).apply();
                    }
                }
            } catch (Exception e) {
                uuid = PrefsUtil.getPrefs().getString("wm_uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    PrefsUtil.getPrefs().edit().putString("wm_uuid", uuid).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Reads one byte at a time and casts each to a char, so only single-byte text such as a UUID
     * comes back intact. Returns null when the file is missing and "" when it is empty.
     */
    private String readStringFromSD(String filePath) {
        String rValue = null;
        StringBuilder sb = new StringBuilder();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filePath);
        if (file.exists()) {
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(file);
                int i = 0;
                while ((i = inStream.read()) != -1) {
                    sb.append((char) i);
                }
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != inStream) {
                        inStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            rValue = sb.toString();
        }

        return rValue;
    }

    /**
     * Writes only when the file does not exist yet, so an existing file is never overwritten.
     * Returns true only after creating and writing a new file, and removes the file if writing
     * fails after the stream was opened.
     */
    private boolean writeToSD(String filePath, String value) {
        boolean result = false;
        File file = null;
        FileOutputStream outStream = null;
        try {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filePath);
            if (!file.exists()) {
                File parent = new File(file.getParent());
                boolean parentdirs = true;
                if (!parent.exists()) {
                    parentdirs = parent.mkdirs();
                }
                if (parentdirs) {
                    if (file.createNewFile()) {
                        byte[] buffer = value.getBytes("UTF-8");
                        outStream = new FileOutputStream(file, false);
                        outStream.write(buffer);
                        result = true;
                    }
                } else {
                    log("Cann't write data to SD since the dir is create failed.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != outStream) {
                    outStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!result && outStream != null) {
                file.delete();
            }
        }
        return result;
    }

    /**
     * The body is empty, so every log call in this class has no effect.
     */
    public void log(String msg) {
    }

    // just for test~
    private void writeTestLog(UniPacket packet) {
        try {
            StringBuffer sb = new StringBuffer();

            // Reads the header back from the packet and joins its request fields with commas.
            stReqHeader header = (stReqHeader) packet.get("stReqHeader");

            if (header == null) {
                log("----- stReqHeader is null");
            } else {
                sb.append(header.reqComm.iAppId).append(",");
                sb.append(header.reqComm.iPlat).append(",");
                sb.append(header.reqComm.sAppVersion).append(",");
                sb.append(header.reqComm.sDeviceName).append(",");
                sb.append(header.reqComm.sOSVersion).append(",");
                sb.append(header.reqComm.sDeviceID).append(",");
                sb.append(header.reqComm.sUid);

                log(sb.toString());
            }

            stDataCollectionReq req = (stDataCollectionReq) packet.get("stDataCollectionReq");

            if (req == null) {
                log("----- stDataCollectionReq is null");
            } else if (req.dataPackages == null || req.dataPackages.size() == 0) {
                log("----- stDataCollectionReq is null");
            } else {
                log("----- stDataCollectionReq count = " + req.dataPackages.size());

                for (stDataPackage pkg : req.dataPackages) {
                    StringBuffer psb = new StringBuffer();
                    // Each package prints as key=value pairs, numeric fields first, then a "^^^^^"
                    // separator, then the string fields.
                    for (String key : pkg.numData.keySet()) {
                        psb.append(key).append("=").append(pkg.numData.get(key)).append(";");
                    }

                    psb.append("^^^^^");
                    for (String key : pkg.strData.keySet()) {
                        psb.append(key).append("=").append(pkg.strData.get(key)).append(";");
                    }
                    log(psb.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the packet with the same servant and function names as the HTTP command in
     * sendReport. Any exception yields null, which sendReport treats as an upload failure.
     */
    private byte[] buildReportData(List list) {
        byte[] bytes = null;
        try {
            UniPacket packet = new UniPacket();
            packet.setServantName("dataCollection");
            packet.setFuncName("uploadDataCompress");

            stReqHeader header = RequestFactory.createHeader("dataCollection", "uploadDataCompress", mVersionName, mDevId);

            packet.put("stReqHeader", header);
            packet.put("stDataCollectionReq", buildReq(list));

            writeTestLog(packet);

            bytes = packet.encode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * A null or empty list returns a request whose dataPackages is never assigned. Otherwise each
     * ReportInfo becomes one package whose numeric and string maps are filled by fillMap.
     */
    private static stDataCollectionReq buildReq(List infos) {
        stDataCollectionReq req = new stDataCollectionReq();
        if (infos == null || infos.size() == 0) {
            return req;
        }

        req.dataPackages = new ArrayList<>();
        for (Object object : infos) {
            ReportInfo data = (ReportInfo) object;

            stDataPackage pkg = new stDataPackage();
            Map<String, String> numData = new HashMap<>();
            Map<String, String> strData = new HashMap<>();

            data.fillMap (numData, strData);

            pkg.numData = numData;
            pkg.strData = strData;

            req.dataPackages.add(pkg);
        }

        return req;
    }

    /**
     * Only entries stamped by reportSync after this call pick up the new size.
     */
    public void setInitialSize(String initialSize){
        mInitialSize = initialSize;
    }

    public void addToTempList(ReportInfo reportInfo) {
        if (reportInfo != null) {
            synchronized (mTempListLock) {
                mTempList.add(reportInfo);
            }
        }
    }

    /**
     * Copies the buffered references into the pending list without clearing the buffer and without
     * calling saveData. These entries also skip the stamping done in reportSync.
     */
    public synchronized void reportTempList() {
        if (mTempList == null || mTempList.size() == 0) {
            return;
        }
        synchronized (mDataLock) {
            mStoredData.addAll(mTempList);
        }
    }

    public void clearTempList() {
        synchronized (mTempListLock) {
            mTempList.clear();
        }
    }

    /**
     * Returns the number of buffered entries, not the pending upload count.
     */
    public synchronized int getOperationSize() {
        return mTempList.size();
    }

    /**
     * All buffered entries share one oplid built from uptime and the device id, e.g.
     * "Android_123456_" followed by mDevId. Each entry then goes through report, so the stamping
     * happens on the report thread, and the buffer is emptied afterward.
     */
    public void reportSavedOperations() {
        synchronized (mTempListLock) {
            if (mTempList.size() != 0) {
                String oplid = "Android_" + SystemClock.uptimeMillis() + "_" + mDevId;
                for (ReportInfo tidy : (List<ReportInfo>) mTempList) {
                    tidy.setOplid(oplid);
                    report(tidy);
                }

                mTempList.clear();
            }
        }
    }
}
