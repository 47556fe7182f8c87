package com.tencent.ttpic.module.share;

import com.tencent.ttpic.util.PrefsUtil;

/**
 * Unlocks the collage templates that a share unlocks (the pref_key_collage_unlock flag the
 * template screens read); posted by ShareHelper.unlockCollage. moduleId is the module the share
 * came from ("collage"), or null.
 */
class UnlockTask implements Runnable {
    final String moduleId;

    UnlockTask(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        PrefsUtil.getPrefs().edit().putBoolean("pref_key_collage_unlock", true).apply();
    }
}
