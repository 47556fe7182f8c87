/*
 * Resolves the FilterInfo for a key and shows it. The controller's cache is checked first, and on
 * a miss the filter config is parsed from the local path mapped from url. A found FilterInfo is
 * cached and applied. Otherwise only the missing results get the default render, and the listener
 * is notified.
 */
package com.tencent.ttpic.module.lazysnap;

import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.resconfig.FilterInfo;
import com.tencent.ttpic.util.resconfig.ResourceConfigParser;

final class LoadParamsRunnable implements Runnable {
    final LazySnapController owner;
    final String key;
    final String url;
    final boolean forceReload;

    LoadParamsRunnable(LazySnapController owner, String key, String url, boolean forceReload) {
        this.owner = owner;
        this.key = key;
        this.url = url;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        FilterInfo info = owner.getCache(key);
        if (info == null) {
            info = ResourceConfigParser.loadFilter(owner.context, AppUtils.toLocalPath(url), key);
        }
        if (info != null) {
            owner.putCache(key, info);
            owner.applyParams(info);
        } else {
            if (owner.foreResult == null) {
                owner.foreResult = owner.renderForeground(0, 1.0f, null, null);
            }
            if (owner.alphaResult == null) {
                owner.alphaResult = owner.renderAlpha(0, 1.0f, null, null);
            }
            if (owner.listener != null) {
                owner.listener.onResultReady(owner.foreResult, owner.alphaResult);
            }
        }
        // With forceReload, the loaded params are shown but not kept, so a later refreshAsync
        // takes the reset path. A failed load also leaves currentParams null.
        owner.currentParams = forceReload ? null : info;
        System.gc();
        owner.busy = false;
    }
}
