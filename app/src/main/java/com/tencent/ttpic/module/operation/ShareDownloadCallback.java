/*
 * Receives the result of the share-icon download for one share request. On success it shares to
 * the scene's target with the path of the downloaded icon. On error, failure or download error it
 * falls back to the activity's shareToPlatform without an icon. onDownloadError first deletes any
 * file left at the icon path.
 */
package com.tencent.ttpic.module.operation;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.download.DownloadListener;

import java.io.File;

class ShareDownloadCallback implements DownloadListener {
    final OperationWebActivity activity;
    final String h5Url, title, description, iconUrl;
    final int scene;

    ShareDownloadCallback(OperationWebActivity activity, String h5Url, String title, String description, int scene, String iconUrl) {
        this.activity = activity;
        this.h5Url = h5Url;
        this.title = title;
        this.description = description;
        this.scene = scene;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onError(Exception e, int status) {
        activity.shareToPlatform(h5Url, title, description, scene);
    }

    @Override
    public void onFailure(Exception e) {
        activity.shareToPlatform(h5Url, title, description, scene);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onDownloaded(File file) {
        activity.dismissProgressDialog();
        // Scene 0 goes to a chat session and scene 1 to the timeline; any other scene only
        // dismisses the spinner.
        switch (scene) {
            case 0:
                if (activity.shareHelper.isWechatMissing(true)) {
                    activity.showMessage(R.string.wechat_not_installed);
                } else {
                    activity.shareHelper.shareWebpageToWechatSession(h5Url, title, description,
                            activity.cacheDir.getAbsolutePath() + File.separator + FileUtils.toFileName(iconUrl));
                }
                break;
            case 1:
                if (activity.shareHelper.isWechatMissing(false)) {
                    activity.showMessage(R.string.wechat_not_installed);
                } else if (activity.shareHelper.isWechatTimelineUnsupported()) {
                    activity.showMessage(R.string.wechat_timeline_unsupported);
                } else {
                    activity.shareHelper.shareWebpageToWechatTimeline(h5Url, title, description,
                            activity.cacheDir.getAbsolutePath() + File.separator + FileUtils.toFileName(iconUrl));
                }
                break;
        }
    }

    @Override
    public void onDownloadError(Exception e) {
        // Any file left at the icon path is removed before falling back, so a later share is not
        // given that file.
        File file = new File(activity.cacheDir.getAbsolutePath() + File.separator + FileUtils.toFileName(iconUrl));
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
        activity.shareToPlatform(h5Url, title, description, scene);
    }
}
