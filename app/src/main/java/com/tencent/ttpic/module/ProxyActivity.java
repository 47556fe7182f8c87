/*
 * Acts as a blank forwarding activity. onCreate sorts the incoming intent by
 * IntentUtil.getLaunchType and starts MainActivity for a result, with request code 2 for type 3, 1
 * for type 1, 3 for type 4 and 0 for types 2 and 5. onActivityResult then maps that request code
 * to the result this activity returns to its own caller and finishes. Unknown launch types finish
 * cancelled at once.
 */
package com.tencent.ttpic.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ttpic.common.view.Space;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.SchemeUtils;

import java.util.ArrayList;

public class ProxyActivity extends ActivityBase {
	private static final String TAG = ProxyActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance finishes at once, so the forward to MainActivity is never repeated.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		Space space = new Space(this);
		setContentView(space);
		Intent cacheIntent = getIntent();
		int launchType = IntentUtil.getLaunchType(cacheIntent);
		switch (launchType) {
		case 3:
			Intent intent = IntentUtil.createForwardIntent(getIntent());
			intent.setClass(this.getApplicationContext(), MainActivity.class);
			// 在新任务中启动，并关闭其上层的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("refer", "xgPush");
			startActivityForResult(intent, 2);
			overridePendingTransition(0, 0);
			break;
		case 1:
			Uri uri = cacheIntent.getData();
			String proxyHost = uri.getHost();
			String proxyPath = uri.getPath();
			if (!"proxy".equals(proxyHost) || !"/launch".equals(proxyPath)) {
				finishWithCancel();
				break;
			}
			Intent schemeIntent = new Intent();
			schemeIntent.setClass(this.getApplicationContext(),
					MainActivity.class);
			String referSource = uri.getQueryParameter("refer");
			if (TextUtils.isEmpty(referSource)) {
				// A missing refer parameter becomes "urlUnknown".
				referSource = "urlUnknown";
			}
			String targetModule = uri.getQueryParameter("target");
			if (!TextUtils.isEmpty(targetModule)) {
				// The target parameter is turned into a module name by SchemeUtils before it is
				// forwarded.
				schemeIntent.putExtra("target_module",
						SchemeUtils.toTargetModule(targetModule));
			}
			schemeIntent.putExtra("refer", referSource);
			startActivityForResult(schemeIntent, 1);
			overridePendingTransition(0, 0);
			break;
		case 4:
			Intent qzoneIntent = IntentUtil.createForwardIntent(cacheIntent);

			qzoneIntent.setClass(this.getApplicationContext(),
					MainActivity.class);
			// Marks the launch as invoked so that a recreated MainActivity finishes, and fixes the
			// target module and refer.
			qzoneIntent.putExtra("invoked", true);
			qzoneIntent.putExtra("target_module", "TTPTBEAUTIFY");
			qzoneIntent.putExtra("refer", "qzonePlus");
			startActivityForResult(qzoneIntent, 3);
			overridePendingTransition(0, 0);
			break;
		case 2:
		case 5:
			ArrayList<Uri> uris = null;
			Uri toModule = (Uri) cacheIntent
					.getParcelableExtra("invoked_to_module");
			ArrayList<Uri> toModules = cacheIntent
					.getParcelableArrayListExtra("invoked_modules");
			// The refer string is "invoked" for type 2 or "openapi" for type 5, followed by "_"
			// and the calling package when it is known, for example "invoked_com.example.app".
			StringBuffer referBuff = new StringBuffer(
					launchType == 2 ? "invoked"
							: "openapi");
			String callingPackage = AppUtils.getCallingPackageName(this);
			if (!TextUtils.isEmpty(callingPackage)) {
				referBuff.append("_").append(callingPackage);
			}
			String type = cacheIntent.getType();
			String action = cacheIntent.getAction();
			if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				uris = cacheIntent
						.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (uris != null && uris.size() > 0) {
					for (Uri u : uris) {
					}
				}
			} else if (Intent.ACTION_SEND.equals(action)) {
				// A single shared stream is wrapped in a list; a null stream leaves the list
				// empty, so nothing is forwarded.
				Uri uri2 = (Uri) cacheIntent
						.getParcelableExtra(Intent.EXTRA_STREAM);
				uris = new ArrayList<Uri>();
				if (uri2 != null) {
					uris.add(uri2);
				}
			}
			Intent startMainIntent = IntentUtil.createForwardIntent(getIntent());
			String scheme = null;
			// A single target module takes priority: it removes any invoked module list, while a
			// list alone removes target_module, so MainActivity never gets both.
			if (toModule != null) {
				scheme = toModule.toString();
				scheme = SchemeUtils.toTargetModule(scheme);
				startMainIntent.removeExtra("invoked_modules");
				startMainIntent.putExtra("target_module", scheme);
			} else if (toModules != null) {
				startMainIntent.removeExtra("target_module");
				startMainIntent.putExtra("invoked_modules", toModules);
			}
			startMainIntent.setClass(this.getApplicationContext(),
					MainActivity.class);
			startMainIntent.putExtra("invoked", true);
			// Streams are forwarded only when at least one is present.
			if (uris != null && uris.size() > 0) {
				startMainIntent.putExtra(Intent.EXTRA_STREAM, uris);
			}
			startMainIntent.putExtra("refer", referBuff.toString());
			startActivityForResult(startMainIntent, 0);
			overridePendingTransition(0, 0);
			break;
		default:
			finishWithCancel();
			break;
		}
		getWindow().setBackgroundDrawable(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<Uri> uris = null;
		switch (requestCode) {
		// Request 0 returns the streams that MainActivity sent back with RESULT_OK, or cancels
		// when there are none.
		case 0:
			uris = null;
			if (data != null) {
				uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			}
			if (uris != null && uris.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra(Intent.EXTRA_STREAM, uris);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		// Requests 1 and 2 finish without setting a result of their own.
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		case 3:
			if (data != null) {
				uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			}
			if (uris != null && uris.size() > 0) {
				com.tencent.connect.dataprovider.a qzone = new com.tencent.connect.dataprovider.a(
						this);
				// Only the first stream URI is passed in; a zero return gives RESULT_OK with all
				// streams, while any other value cancels.
				int result = qzone.a("#天天P图#", uris.get(0).toString());
				if (result == 0) {
					Intent intent = new Intent();
					intent.putExtra(Intent.EXTRA_STREAM, uris);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		}
	}

	private void finishWithCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityFinished() {
	}

}
