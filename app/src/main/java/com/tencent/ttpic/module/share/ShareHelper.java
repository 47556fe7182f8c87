/*
 * Shares one image, several images or a web page from an Activity to WeChat, QQ or other installed
 * apps, and logs each attempt through DataReport. The constructor writes the share scene and
 * pending unlock into static fields that QqShareListener and unlockCollage read, so the most
 * recently built helper decides them for every instance. Callers set the image path, or the path
 * list for multi-image scene 4, before calling a shareTo method. WeChat single shares go through
 * the SDK's sendReq, QQ through its SDK and QqShareListener, and the rest through a system chooser
 * in shareToApp. Each path sets reportInfo, then reports ret 1 on launch or ret 2 when the target
 * is missing.
 */
package com.tencent.ttpic.module.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.PrefsUtil;
import com.tencent.ttpic.util.StreamUtils;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareHelper {
	private static final String TAG = ShareHelper.class.getSimpleName();
	private Activity activity;
	/**
	 * Scene code from the constructor: 4 means multi-image, 16 the tell-friends share, and 1 to 3
	 * pick the web-page title in shareToWechatTimeline; being static, a newer helper overwrites
	 * it.
	 */
	private static int shareScene = 0;
	/**
	 * Read after a share launches, in shareToApp and QqShareListener, to decide whether the
	 * preference flag or collage unlock chosen by unlockType is applied.
	 */
	public static boolean needUnlock = false;
	public static int unlockType = 0;
	private String imagePath;
	/**
	 * Raw list of path strings that toUris turns into file Uris for ACTION_SEND_MULTIPLE intents.
	 */
	private ArrayList imagePaths;
	private String targetPackage;
	private IWXAPI wxApi;
	/**
	 * 在缩略图数据携带的bitmap
	 * 如果不为空，会直接使用
	 */
	private Bitmap thumbnail;

	/**
	 * Report for the share in progress: each shareTo method replaces it, isWechatMissing may
	 * create it, and QqShareListener reports through it after an error.
	 */
	ReportInfo reportInfo = null;

	/**
	 * Same object as activity, held as a Context for toasts, resources and the SDK factory;
	 * package-private so QqShareListener can show its toast.
	 */
	Context context;

	/**
	 * Each helper registers with the WeChat API, while scene, unlock and type go into static
	 * fields shared by all helpers.
	 */
	public ShareHelper(Activity activity, int scene, boolean unlock, int type) {

		this.activity = activity;
		context = this.activity;
		shareScene = scene;
		needUnlock = unlock;
		unlockType = type;
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	public void setImagePaths(ArrayList paths) {
		imagePaths = paths;
	}

	private boolean isMultiImageShare() {
		return (shareScene == 4);
	}

	/**
	 * 分享的场景是否是“告诉大家”
	 * 
	 * @return
	 */
	private boolean isTellFriendsScene() {
		return (shareScene == 16);
	}

	private ArrayList toUris(ArrayList strs) {
		ArrayList uris = new ArrayList(strs.size());
		for (Object str : strs) {
			uris.add(Uri.parse("file://" + (String) str));
		}
		return uris;
	}

	/**
	 * 创建transaction
	 * 
	 * @param type
	 * @return
	 */
	private String generateTransactionId(String type) {
		// The id is the type prefix followed by the current millisecond time, e.g. "img" at time
		// 1234 gives "img1234"; a null type yields only the digits.
		if (type == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return type + System.currentTimeMillis();
	}

	// 分享给QQ空间
	public void shareToQzone(String extText) {
		targetPackage = "com.qzone";

		// Report key precedence: the multi-image scene wins, then a supplied text, else a single
		// plain image.
		if (isMultiImageShare()) {
			reportInfo = ReportInfo.create(12, 7);
		} else if (extText != null) {
			reportInfo = ReportInfo.create(20, 2);
		} else {
			reportInfo = ReportInfo.create(12, 1);
		}

		// The install check comes before any launch; a missing app reports ret 2 and nothing is
		// started.
		if (!AppUtils.isPackageInstalled(AppContext.getContext(), targetPackage)) {
			ExToast.makeText(context, activity.getResources().getString(R.string.qzone_not_installed),
					Toast.LENGTH_SHORT).show();
			reportInfo.setRet(2);
			DataReport.getInstance().report(reportInfo);
		} else {
			shareToApp(targetPackage, extText);
			// ret 1 means the chooser was asked to start, not that the user finished sharing.
			reportInfo.setRet(1);
			DataReport.getInstance().report(reportInfo);
		}
	}

	public void shareToWechatTimeline(String extText) {
		// Single-image and web-page shares use the SDK; the multi-image scene instead opens
		// WeChat's timeline screen by intent in shareToTimelineDirect.
		if (!(isMultiImageShare())) {

			reportInfo = (extText != null) ? ReportInfo.create(20, 4) : ReportInfo.create(12, 4);
			// isWechatMissing reports ret 2 itself, using the reportInfo set just above.
			if (isWechatMissing(false)) {
				ExToast.makeText(context, activity.getResources().getString(R.string.wechat_not_installed),
						Toast.LENGTH_SHORT).show();
			} else {
				if (isWechatTimelineUnsupported()) {
					ExToast.makeText(context, activity.getResources().getString(R.string.wechat_timeline_unsupported),
							Toast.LENGTH_SHORT).show();
				} else {
					Bitmap sourceBitmap = null;
					if (thumbnail != null) {
						sourceBitmap = this.thumbnail;
					} else {
						// A caller-supplied thumbnail is used as is; otherwise imagePath is
						// decoded within 300 by 300 bounds.
						sourceBitmap = BitmapUtils.decodeFile(imagePath, 300, 300, (int[]) null);
					}
					Bitmap bitmap = null;
					// 分享网页
					WXMediaMessage msg = null;
					// A non-null extText is treated as a URL: the message becomes a web page whose
					// title and thumbnail depend on the scene, and scenes other than 1, 2, 3 and
					// 16 leave it without a thumbnail.
					if (extText != null) {
						reportInfo = ReportInfo.create(20, 4);

						String webPageUlr = extText;
						WXWebpageObject webPage = new WXWebpageObject();
						webPage.webpageUrl = webPageUlr;
						msg = new WXMediaMessage(webPage);
						switch (shareScene) {
						case 1:
							msg.title = context.getResources().getString(R.string.share_unlock_filter_moments);
							Drawable appIcon = activity.getResources().getDrawable(R.drawable.ic_launcher_rect);
							if (appIcon instanceof BitmapDrawable) {
								bitmap = BitmapUtils.scaleBitmap(((BitmapDrawable) appIcon).getBitmap(), 150,
										150);
							}
							break;
						case 2:
							msg.title = context.getResources().getString(R.string.share_unlock_slim_moments);
							Drawable appIconSlim = activity.getResources().getDrawable(R.drawable.ic_launcher_rect);
							if (appIconSlim instanceof BitmapDrawable) {
								bitmap = BitmapUtils.scaleBitmap(((BitmapDrawable) appIconSlim).getBitmap(), 150,
										150);
							}
							break;
						case 3:
							msg.title = context.getResources().getString(R.string.share_unlock_collage_moments);
							Drawable appIconCollage = activity.getResources().getDrawable(R.drawable.ic_launcher_rect);
							if (appIconCollage instanceof BitmapDrawable) {
								bitmap = BitmapUtils.scaleBitmap(((BitmapDrawable) appIconCollage).getBitmap(), 150,
										150);
							}
							break;
						case 16:
							msg.title = context.getResources().getString(R.string.share_wording);
							// Scene 16 uses a bundled raw image as the thumbnail; the stream is
							// closed in finally even if decoding throws.
							InputStream in = activity.getResources().openRawResource(R.raw.share_tell_wechat);
							try {
								bitmap = BitmapFactory.decodeStream(in);
							} finally {
								StreamUtils.close(in);
							}
							break;
						}
					} else {
						reportInfo = ReportInfo.create(12, 4);
						// 分享图片
						WXImageObject imageObj = new WXImageObject();
						imageObj.setImagePath(imagePath);

						msg = new WXMediaMessage(imageObj);
						msg.mediaObject = imageObj;
						bitmap = BitmapUtils.scaleBitmap(sourceBitmap, 150, 150);
					}
					// Frees the decoded source unless it is the caller's thumbnail or the very
					// object scaleBitmap returned; in the web-page branch sourceBitmap is not used
					// by the message and is freed here.
					if (sourceBitmap != thumbnail && sourceBitmap != bitmap) {
						BitmapUtils.recycle(sourceBitmap);
					}

					// thumbData is encoded before the bitmap is recycled, so these steps must stay
					// in this order.
					if (bitmap != null) {
						msg.thumbData = BitmapUtils.bitmapToBytes(bitmap, true);
					}
					BitmapUtils.recycle(bitmap);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = generateTransactionId("img");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					wxApi.sendReq(req);

					reportInfo.setRet(1);
					DataReport.getInstance().report(reportInfo);
				}
			}
		} else {
			// Multi-image timeline shares skip the SDK and check only that the package is
			// installed.
			targetPackage = "com.tencent.mm";
			reportInfo = ReportInfo.create(12, 9);

			if (!AppUtils.isPackageInstalled(AppContext.getContext(), targetPackage)) {
				ExToast.makeText(context, activity.getResources().getString(R.string.wechat_not_installed),
						Toast.LENGTH_SHORT).show();
				reportInfo.setRet(2);
				DataReport.getInstance().report(reportInfo);
			} else {
				shareToTimelineDirect(extText);
				reportInfo.setRet(1);
				DataReport.getInstance().report(reportInfo);
			}
		}
	}

	/**
	 * Always sends the image at imagePath; unlike the timeline method, extText here becomes the
	 * message description rather than a URL.
	 */
	public void shareToWechatSession(String extText) {
		if (extText != null) {
			reportInfo = ReportInfo.create(20, 3);
		} else {
			reportInfo = ReportInfo.create(12, 3);
		}
		if (isWechatMissing(true)) {
			ExToast.makeText(context, activity.getResources().getString(R.string.wechat_not_installed),
					Toast.LENGTH_SHORT).show();
		} else {
			Bitmap sourceBitmap = null;
			if (thumbnail != null) {
				sourceBitmap = this.thumbnail;
			} else {
				sourceBitmap = BitmapUtils.decodeFile(imagePath, 300, 300, (int[]) null);
			}

			WXImageObject imageObj = new WXImageObject();
			imageObj.setImagePath(imagePath);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			Bitmap bitmap = BitmapUtils.scaleBitmap(sourceBitmap, 150, 150);
			// Same recycle guard as the timeline path: never free the caller's thumbnail or the
			// bitmap about to be encoded.
			if (sourceBitmap != thumbnail && sourceBitmap != bitmap) {
				BitmapUtils.recycle(sourceBitmap);
			}
			if (bitmap != null) {
				msg.thumbData = BitmapUtils.bitmapToBytes(bitmap, true);
			}
			BitmapUtils.recycle(bitmap);
			if (extText != null) {
				msg.description = extText;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = generateTransactionId("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);

			reportInfo.setRet(1);
			DataReport.getInstance().report(reportInfo);
		}
	}

	/**
	 * Same check-then-chooser flow as shareToQzone for com.tencent.WBlog, with no separate
	 * multi-image report key.
	 */
	public void shareToTencentWeibo(String extText) {
		targetPackage = "com.tencent.WBlog";
		if (extText != null) {
			reportInfo = ReportInfo.create(20, 6);
		} else {
			reportInfo = ReportInfo.create(12, 5);
		}

		if (!AppUtils.isPackageInstalled(AppContext.getContext(), targetPackage)) {
			ExToast.makeText(context, activity.getResources().getString(R.string.tencent_weibo_not_installed),
					Toast.LENGTH_SHORT).show();
			reportInfo.setRet(2);
			DataReport.getInstance().report(reportInfo);
		} else {
			shareToApp(targetPackage, extText);
			reportInfo.setRet(1);
			DataReport.getInstance().report(reportInfo);
		}
	}

	/**
	 * Same flow as shareToQzone for com.sina.weibo, with its own three report keys.
	 */
	public void shareToSinaWeibo(String extText) {
		targetPackage = "com.sina.weibo";

		if (isMultiImageShare()) {
			reportInfo = ReportInfo.create(12, 8);
		} else if (extText != null) {
			reportInfo = ReportInfo.create(20, 5);
		} else {
			reportInfo = ReportInfo.create(12, 6);
		}

		if (!AppUtils.isPackageInstalled(AppContext.getContext(), targetPackage)) {
			ExToast.makeText(context, activity.getResources().getString(R.string.sina_not_installed),
					Toast.LENGTH_SHORT).show();
			reportInfo.setRet(2);
			DataReport.getInstance().report(reportInfo);
		} else {
			shareToApp(targetPackage, extText);
			reportInfo.setRet(1);
			DataReport.getInstance().report(reportInfo);
		}
	}

	public void shareToQq(String extText) {
		// When QQ is missing, a toast is shown but no reportInfo is created or reported.
		if (!AppUtils.isPackageInstalled(AppContext.getContext(), "com.tencent.mobileqq")) {
			ExToast.makeText(context, context.getResources().getString(R.string.qq_not_installed),
					Toast.LENGTH_SHORT).show();
		} else {
			if (extText != null) {
				reportInfo = ReportInfo.create(20, 1);
			} else {
				reportInfo = ReportInfo.create(12, 2);
			}

			// These keys are read by the SDK's shareToQQ; imageLocalUrl points at imagePath and
			// the text extra is added only when extText is given.
			final Bundle bundle = new Bundle();
			bundle.putString("imageLocalUrl", imagePath);
			bundle.putInt("req_type", 5);
			bundle.putString("appName", context.getResources().getString(R.string.app_name_full));
			if (extText != null) {
				bundle.putString("share_qq_ext_str", extText);
			}
			com.tencent.tauth.Tencent mTencent = com.tencent.tauth.Tencent
					.createInstance("YOUR_QQ_APP_ID", context);
			if (mTencent != null) {
				// Completion, cancel and error arrive later in QqShareListener, which applies the
				// unlock and reports errors on this same reportInfo; ret 1 is reported now, at
				// launch.
				mTencent.shareToQQ(activity, bundle, new QqShareListener(this));
				targetPackage = "com.tencent.mobileqq";
				if (AppUtils.isPackageInstalled(AppContext.getContext(), targetPackage)) {
					reportInfo.setRet(1);
					DataReport.getInstance().report(reportInfo);
				}
			}
		}
	}

	/**
	 * 处理分享后结果
	 * 
	 * @param toModuleType
	 *            跳转目标模块
	 */
	public void finishWithResult(int toModuleType) {
		// Hands the target module and image path back to the calling activity under result code 3,
		// then closes it.
		Intent intent = new Intent();
		intent.putExtra("to_module", toModuleType);
		intent.putExtra("image_path", imagePath);
		activity.setResult(3, intent);
		activity.finish();
	}

	/**
	 * 分享到其它应用，QQ空间、QQ好友、新浪微博、腾讯微博等
	 * 
	 * @param packageName
	 * @param desc
	 *            description
	 */
	public void shareToApp(String packageName, String desc) {
		Intent intent = new Intent();

		// The chooser is limited to packageName, so only that app's share targets are offered.
		intent.setType("image/*");
		intent.setPackage(packageName);

		String subject = "Pitu";
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// A non-null desc is always the text. With no desc, com.qzone gets no EXTRA_TEXT and other
		// targets get a tag string chosen by whether the scene is 16.
		String title = null;
		if (!("com.qzone".equals(packageName))) {
			if (desc == null) {
				if (isTellFriendsScene()) {
					title = "#疯狂变妆#";
				} else {
					title = "#天天P图#";
				}
			}
		}
		if (desc != null)
			title = desc;
		// com.qzone also receives a SHARE_SUBTYPE extra of 200.
		if ("com.qzone".equals(packageName)) {
			intent.putExtra("SHARE_SUBTYPE", 200);
		}
		if (title != null)
			intent.putExtra(Intent.EXTRA_TEXT, title);

		// Scene 4 sends every path in imagePaths, which must be set; other scenes send the single
		// imagePath.
		if (isMultiImageShare()) {
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, toUris(imagePaths));
		} else {
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
		}

		try {
			activity.startActivity(Intent.createChooser(intent, "分享"));
			//判断需要解锁
			if(needUnlock){
				switch (unlockType) {
				case 1:
					unlockCollage();
					break;
				case 2:
					PrefsUtil.getPrefs().edit().putBoolean("pref_key_editor_filter_unlock", true).apply();
					break;
				case 3:
					PrefsUtil.getPrefs().edit().putBoolean("pref_key_beauty_slim_unlock", true).apply();
				      break;
				case 4:
					PrefsUtil.getPrefs().edit().putBoolean("pref_key_cosfun_unlock", true).apply();
			        break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String errstr = activity.getString(R.string.error_share_failed, "对应");
			if ("com.qzone".equals(packageName)) {
				errstr = activity.getString(R.string.error_share_failed, "手机QQ空间");
			} else if ("com.tencent.mobileqq".equals(packageName)) {
				errstr = activity.getString(R.string.error_share_failed, "手机QQ");
			} else if ("com.sina.weibo".equals(packageName)) {
				errstr = activity.getString(R.string.error_share_failed, "新浪微博");
			} else if ("com.tencent.WBlog".equals(packageName)) {
				errstr = activity.getString(R.string.error_share_failed, "腾讯微博");
			}
			ExToast.makeText(context, errstr, Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
		}
	}

	/**
	 * Opens WeChat's timeline share screen by explicit component with all imagePaths, so
	 * setImagePaths must have been called; with no extText it uses the same tag as shareToApp
	 * outside scene 16.
	 */
	public void shareToTimelineDirect(String extText) {

		Intent intent = new Intent();
		ComponentName comp = new ComponentName(
				"com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		String subject = "Pitu";
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (extText == null) {
			intent.putExtra(Intent.EXTRA_TEXT, "#天天P图#");
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, extText);
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, toUris(imagePaths));

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			String errstr = activity.getString(R.string.error_share_failed, "微信");
			ExToast.makeText(context, errstr, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Static so QqShareListener can call it; only scene 3 yields the "collage" id, and any other
	 * scene posts the task with a null id.
	 */
	public static void unlockCollage() {
		String moduleId = null;
		switch (shareScene) {
		case 3:
			moduleId = "collage";
		}
		ImageCacheManager.getInstance().post(new UnlockTask(moduleId));
	}

	/**
	 * 分享网页到微信朋友圈
	 * 
	 * @param url
	 *            分享网页的地址
	 * @param title
	 *            网页的title
	 * @param desc
	 *            网页的描述文案
	 * @param imgPath
	 *            缩略图的本地路径
	 */
	public void shareWebpageToWechatTimeline(String url, String title, String desc, String imgPath) {

		// buildWebpageMessage deletes the file at imgPath after encoding it, so pass a temporary
		// copy.
		WXMediaMessage msg = buildWebpageMessage(url, title, desc, imgPath);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransactionId("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * 将网页分享到微信好友
	 * 
	 * @param url
	 *            分享网页的地址
	 * @param title
	 *            网页的title
	 * @param desc
	 *            网页的描述文案
	 * @param imgPath
	 *            缩略图的本地路径
	 */
	public void shareWebpageToWechatSession(String url, String title, String desc,
			String imgPath) {
		WXMediaMessage msg = buildWebpageMessage(url, title, desc, imgPath);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransactionId("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * 微信的Timeline API是否不被支持
	 * 
	 * @return
	 */
	public boolean isWechatTimelineUnsupported() {
		// Compares the installed WeChat's supported API level with a fixed minimum; anything lower
		// counts as unsupported for the timeline.
		int wechatTimelineMinVersion = 0x21020001;
		return wxApi.getWXAppSupportAPI() < wechatTimelineMinVersion ? true : false;
	}

	/**
	 * 微信是否没安装的错误处理
	 * 
	 * @param isDesc
	 *            是否是分享给好友接口调用
	 * @return
	 */
	public boolean isWechatMissing(boolean isDesc) {
		// When WeChat is missing, reports ret 2 and returns true. A default reportInfo keyed by
		// isDesc is created only if none exists, since callers in this class set one first.
		if (!(wxApi.isWXAppInstalled())) {
			if (reportInfo == null) {
				if (isDesc) {
					reportInfo = ReportInfo.create(12, 3);
				} else {
					reportInfo = ReportInfo.create(12, 4);
				}
			}
			reportInfo.setRet(2);
			DataReport.getInstance().report(reportInfo);
			return true;
		}

		return false;
	}

	/**
	 * 创建webpage媒体消息
	 * 
	 * @param url
	 * @param title
	 * @param desc
	 * @param imgPath
	 * @return
	 */
	private WXMediaMessage buildWebpageMessage(String url, String title, String desc,
			String imgPath) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.mediaObject = webPage;
		msg.title = title;
		msg.description = desc;

		Bitmap bitmap = null;
		// The thumbnail is optional, and a null imgPath leaves the message without thumbData.
		if (imgPath != null) {
			Bitmap source = BitmapUtils.decodeFile(imgPath, 300, 300, (int[]) null);
			bitmap = BitmapUtils.scaleBitmap(source, 150, 150);
			if (source != bitmap) {
				BitmapUtils.recycle(source);
			}
			if (bitmap != null) {
				msg.thumbData = BitmapUtils.bitmapToBytes(bitmap, true);
			}
			BitmapUtils.recycle(bitmap);

			// imgPath is treated as a temporary file and removed once its thumbnail has been
			// encoded.
			File file = new File(imgPath);
			if (file.exists()) {
				FileUtils.deleteFile(file);
			}
		}

		return msg;
	}

}
