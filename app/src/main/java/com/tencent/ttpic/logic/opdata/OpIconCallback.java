/*
 * One instance serves several downloads and tells them apart only by file name in onDownloaded.
 * The festival zip is unpacked where it lies, and its version, folder and ready flag are saved.
 * Every other file loses its _temp suffix and is moved into opIconDir. The h5 version and url are
 * saved only once both op_icon and op_icon_text have arrived on this instance, while
 * op_material_icon saves its version on its own. Errors are only logged.
 */
package com.tencent.ttpic.logic.opdata;

import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.download.DownloadListener;

import java.io.File;

/**
 * Puts the operation files in place once downloaded (each was fetched under a temporary name) and
 * records which version is now there: the operation icons with their web page (h5Version), the
 * library's material icon (materialIconVersion), the festival pack, unpacked (festivalVersion).
 */
class OpIconCallback implements DownloadListener {

    private final int h5Version;
    private final String webUrl;
    private final File opIconDir;
    private final int materialIconVersion;
    private final int festivalVersion;
    /**
     * Both flags must be true before the h5 version is recorded, so the web page is not marked
     * current with only one of its icons in place.
     */
    private boolean opIconArrived;
    private boolean opIconTextArrived;

    OpIconCallback(int h5Version, String webUrl, File opIconDir, int materialIconVersion, int festivalVersion) {
        this.h5Version = h5Version;
        this.webUrl = webUrl;
        this.opIconDir = opIconDir;
        this.materialIconVersion = materialIconVersion;
        this.festivalVersion = festivalVersion;
    }

    @Override
    public void onDownloaded(File file) {
        String name = file.getName();
        if ("op_festival_zip".equals(name)) {
            File dir = file.getParentFile();
            String unpacked = AppUtils.unzipToDirectory(file.getPath(), dir.getPath());
            file.delete();
            // Falls back to the zip's folder when unzip returns no path; the ready flag is set
            // either way.
            PrefsUtil.getPrefs().edit().putInt("m_prefs_op_festival_version", festivalVersion)
                    .putString("m_prefs_op_festival_dir", unpacked != null ? unpacked : dir.getPath())
                    .putBoolean("m_prefs_op_festival_ready", true).apply();
            return;
        }
        // Drops the last five characters, so op_icon_text_temp becomes op_icon_text.
        File target = new File(opIconDir, name.substring(0, name.length() - "_temp".length()));
        // Synchronized because downloads may finish on several threads at once, and the two
        // arrival flags are read together.
        synchronized (this) {
            target.delete();
            // A failed rename leaves the old file deleted and records no version.
            if (!file.renameTo(target)) {
                return;
            }
            if ("op_icon".equals(target.getName())) {
                opIconArrived = true;
            } else if ("op_icon_text".equals(target.getName())) {
                opIconTextArrived = true;
            }
            if ("op_material_icon".equals(target.getName())) {
                PrefsUtil.getPrefs().edit().putInt("m_prefs_op_material_icon_version", materialIconVersion)
                        .apply();
            } else if (opIconArrived && opIconTextArrived) {
                PrefsUtil.getPrefs().edit().putInt("m_prefs_op_h5_version", h5Version)
                        .putString("m_prefs_op_h5_url", webUrl).apply();
            }
        }
    }

    @Override
    public void onError(Exception e, int status) {
        e.printStackTrace();
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onDownloadError(Exception e) {
        e.printStackTrace();
    }
}
