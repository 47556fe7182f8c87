/*
 * All three error callbacks of DownloadListener go to failed, which passes the material id and
 * exception to the DownloadCallback. Progress is forwarded the same way, and a null callback
 * receives neither. onDownloaded unpacks the package, deletes it, checks the folder, updates the
 * material row through the content resolver, and only then reports success.
 */
package com.tencent.ttpic.logic.opdata;

import android.content.ContentValues;

import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.download.DownloadListener;

import java.io.File;

/**
 * Unpacks a downloaded material package next to it, records the material as downloaded (status 1)
 * with the unpacked folder as its path, and passes the outcome on to the caller's callback.
 */
class MaterialDownloadCallback implements DownloadListener {

    private final DownloadCallback callback;
    private final String materialId;
    private final boolean isCosFun;

    MaterialDownloadCallback(DownloadCallback callback, String materialId, boolean isCosFun, String categoryId) {
        this.callback = callback;
        this.materialId = materialId;
        this.isCosFun = isCosFun;
    }

    @Override
    public void onError(Exception e, int status) {
        failed(e);
    }

    @Override
    public void onFailure(Exception e) {
        failed(e);
    }

    @Override
    public void onDownloadError(Exception e) {
        failed(e);
    }

    private void failed(Exception e) {
        if (callback != null) {
            callback.onDownloadFailed(materialId, e);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onDownloadProgress(materialId, progress);
        }
    }

    @Override
    public void onDownloaded(File file) {
        // The folder is named after the material id and sits beside the package: for material 42
        // and package /d/p, the folder is /d/42.
        String dir = file.getParent() + File.separator + materialId;
        String path = AppUtils.unzipToDirectory(file.getPath(), dir);
        file.delete();
        // When unzip returns no path, the expected folder is used instead, and the isDirectory
        // check below decides whether unpacking worked.
        if (path == null) {
            path = dir;
        }
        if (!new File(path).isDirectory()) {
            failed(new Exception("Material package " + materialId + " could not be unpacked"));
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("path", path);
        // modified is stored in seconds, so 1500000000123 ms becomes 1500000000.
        values.put("modified", System.currentTimeMillis() / 1000);
        AppContext.getContext().getContentResolver().update(MaterialMetaData.materialUri, values, "id = ?",
                new String[] {materialId});
        // Make-up materials also mark the crazy make-up entry as new.
        if (isCosFun) {
            PrefsUtil.getPrefs().edit().putBoolean("new_cosfun", true).apply();
        }
        if (callback != null) {
            callback.onDownloadSuccess(materialId, path);
        }
    }
}
