package com.tencent.ttpic.module.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;

/**
 * Share to unlock: a locked item opens once the app is shared to Qzone, WeChat Moments or Sina
 * Weibo. type is the locked item and the share's scene (1 a filter, 2 slimming, 3 a collage
 * template); from is what ShareHelper unlocks after the share (its unlock type: 1 the collages,
 * 2 the filter, 3 slimming, 4 fun makeup). The host's handler, when given, gets a message with
 * the type after each share, to close the dialog once the item is unlocked.
 */
public class UnlockDialog extends Dialog implements View.OnClickListener {

    /** The page a WeChat Moments share links to; Qzone and Sina take it after the wording. */
    static final String SHARE_URL = "http://app.example/websites/cosplay/cosplayAd.html";

    private final int type;
    private final Activity activity;
    private final Handler handler;
    private final int from;

    public UnlockDialog(int type, Activity activity, Handler handler, int from) {
        super(activity);
        this.type = type;
        this.activity = activity;
        this.handler = handler;
        this.from = from;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_tell_friends, null);
        TextView unlockText = (TextView) contentView.findViewById(R.id.share_unlock_text);
        switch (type) {
            case 1:
                unlockText.setText(R.string.share_unlock_filter_moments);
                break;
            case 2:
                unlockText.setText(R.string.share_unlock_slim_moments);
                break;
            default:
                unlockText.setText(R.string.share_unlock_collage_moments);
                break;
        }
        contentView.findViewById(R.id.dialog_tell_close_btn).setOnClickListener(this);
        contentView.findViewById(R.id.share_qzone).setOnClickListener(this);
        contentView.findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        contentView.findViewById(R.id.share_sina).setOnClickListener(this);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_tell_close_btn) {
            dismiss();
            return;
        }
        // Made at the tap: ShareHelper keeps its scene and unlock in static fields, which the
        // latest helper sets.
        ShareHelper shareHelper = new ShareHelper(activity, type, true, from);
        String wording = activity.getResources().getString(R.string.share_wording) + SHARE_URL;
        switch (v.getId()) {
            case R.id.share_qzone:
                shareHelper.shareToQzone(wording);
                break;
            case R.id.share_wechat_moment:
                shareHelper.shareToWechatTimeline(SHARE_URL);
                break;
            case R.id.share_sina:
                shareHelper.shareToSinaWeibo(wording);
                break;
            default:
                return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(type);
        }
    }
}
