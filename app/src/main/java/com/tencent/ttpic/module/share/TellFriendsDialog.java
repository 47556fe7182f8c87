/*
 * Shows a full-screen dialog, not cancelled by outside touches, that offers three share targets
 * for a fixed promotional link. onCreate inflates the layout, wires every button to onClick and
 * builds one ShareHelper in tell-friends scene 16 with unlock enabled, reusing a cached image when
 * that file exists. Each share click logs a report, hands the link to the helper and marks the
 * tell-friends share as done in preferences.
 */
package com.tencent.ttpic.module.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.FullscreenDialog;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.cache.CacheFileUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.io.File;

public class TellFriendsDialog extends FullscreenDialog implements View.OnClickListener {
	private static final String TAG = TellFriendsDialog.class.getSimpleName();
	/**
	 * Set this before the dialog is first shown: onCreate copies it into the ShareHelper, and
	 * later changes are not seen.
	 */
	public int unlockType = 0;
	private View qzoneButton;
	private View wechatButton;
	private View sinaButton;
	private ImageView closeButton;
	private TextView unlockText;

	private View contentView;
	private ShareHelper shareHelper;
	private Context context;
	private Activity activity;

	public TellFriendsDialog(Activity context) {
		super(context);
		this.context = context;
		this.activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tell_friends, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setContentView(contentView, params);
		setCanceledOnTouchOutside(false);
		closeButton = (ImageView) contentView.findViewById(R.id.dialog_tell_close_btn);
		qzoneButton = contentView.findViewById(R.id.share_qzone);
		wechatButton = contentView.findViewById(R.id.share_wechat_moment);
		sinaButton = contentView.findViewById(R.id.share_sina);
		unlockText = (TextView) contentView.findViewById(R.id.share_unlock_text);
		qzoneButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// Building the helper also overwrites ShareHelper's static scene, unlock flag and type for
		// every helper.
		shareHelper = new ShareHelper(activity, 16, true, unlockType);

		// If the cached file is absent, the helper's imagePath stays null.
		File file = CacheFileUtil.getFile(activity, "share_tell_friends_name");
		if (file != null && file.exists())
			shareHelper.setImagePath(file.getAbsolutePath());

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_tell_close_btn:
			dismiss();
			break;
		case R.id.share_qzone:
			DataReport.getInstance().report(
					ReportInfo.create(23, 8));
			// com.qzone receives the wording and link as one string, which shareToApp places in
			// EXTRA_TEXT.
			String shareTextQzone = context.getResources().getString(R.string.share_wording) + "http://app.example/websites/cosplay/cosplayAd.html";
			shareHelper.shareToQzone(shareTextQzone);
			// Marked as shared whether or not the target app was installed or the share went
			// through.
			PrefsUtil.markTellFriendsShared();
			break;
		case R.id.share_wechat_moment:
			DataReport.getInstance().report(
					ReportInfo.create(23, 8));
			// WeChat gets only the link, so scene 16 builds a web-page message titled with
			// share_wording and the bundled thumbnail.
			shareHelper.shareToWechatTimeline("http://app.example/websites/cosplay/cosplayAd.html");
			PrefsUtil.markTellFriendsShared();
			break;

		case R.id.share_sina:
			DataReport.getInstance().report(
					ReportInfo.create(23, 8));
			String shareTextSina = context.getResources().getString(R.string.share_wording) + "http://app.example/websites/cosplay/cosplayAd.html";
			// com.sina.weibo gets the same combined text as the com.qzone button.
			shareHelper.shareToSinaWeibo(shareTextSina);
			PrefsUtil.markTellFriendsShared();
			break;
		default:
			break;
		}
	}
}
