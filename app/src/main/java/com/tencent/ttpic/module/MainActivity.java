/*
 * Hosts the main screen. onCreate picks storage, records the referral source and validates the
 * app. A failed check ends in an exit-only alert; otherwise a data sync starts whose
 * MainActionListener shows progress and finally calls initModules and handlePushIntent.
 * initModules creates moduleController and posts ModuleInitRunnable, which builds moduleView.
 * Clicks and activity results go to moduleController, and resume and pause go to moduleView, so
 * those calls depend on that setup having run. The package-private fields are shared state that
 * the listener and runnable classes read and write.
 */
package com.tencent.ttpic.module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.manageruser.w;
import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.config.AppConfig;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.advert.AdvertPopup;
import com.tencent.ttpic.logic.advert.DialogListener;
import com.tencent.ttpic.logic.advert.LoadListener;
import com.tencent.ttpic.logic.manager.DataSyncManager;
import com.tencent.ttpic.logic.manager.FontManager;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.module.main.MainPageView;
import com.tencent.ttpic.module.main.MainPanel;
import com.tencent.ttpic.module.main.ModuleNavigator;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.GuideUtil;
import com.tencent.ttpic.util.push.PushHelper;
import com.tencent.ttpic.util.report.DataReport;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面 Activity
 */
public class MainActivity extends ActivityBase implements View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();

	private TtpicApplication app;
	private SpinnerProgressDialog progressDialog;
	ViewGroup rootView;
	ViewStub contentStub;
	/**
	 * Set by handlePushIntent: true only after a push payload parsed and its launch runnable was
	 * posted.
	 */
	boolean pushHandled;
	/**
	 * Makes the update check in onWindowFocusChanged run once per activity instance.
	 */
	private boolean firstFocus = true;
	MainPageView moduleView;
	ModuleNavigator moduleController;
	String referSource;
	private ImageView newDotView;
	/**
	 * Passed to OpDataManager.requestCombin once data loading has finished.
	 */
	LoadListener loadListener = new MainLoadListener(this);
	AdvertPopup manager;
	DialogListener dialogListener = new DialogShowListener(this);
	/**
	 * Set by DialogShowListener and dismissed in onDestroy so no window outlives the activity.
	 */
	Dialog currentDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (TtpicApplication) getApplication();
		app.setStorageAvailable(DeviceInfo.chooseStorage());
		// A restored instance whose intent was marked invoked, as saved by onSaveInstanceState,
		// finishes cancelled instead of rebuilding its state.
		if (savedInstanceState != null && savedInstanceState.getBoolean("invoked", false)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// A missing or empty refer extra both fall back to "default".
		referSource = "default";
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("refer")) {
			referSource = getIntent().getExtras().getString("refer");
			if (TextUtils.isEmpty(referSource)) {
				referSource = "default";
			}
		}
		setContentView(R.layout.activity_main);
		rootView = (ViewGroup) findViewById(R.id.root);
		contentStub = (ViewStub) findViewById(R.id.content_stub);

		PushHelper.init(app);
		// isValid writes its failure text into errMsg, which becomes the alert message.
		StringBuffer errMsg = new StringBuffer();
		if (!app.isValid(errMsg)) {
			AlertDialog checkDialog = new AlertDialog.Builder(this).create();
			checkDialog.setTitle(R.string.alert);
			checkDialog.setMessage(errMsg);
			checkDialog.setButton(DialogInterface.BUTTON_POSITIVE, app.getResources()
					.getString(R.string.confirm), new ExitConfirmListener(this, checkDialog));
			checkDialog.show();
			// An invalid app never reaches the sync, so modules are never built and the alert is
			// the only way out.
			return;
		}

		DataSyncManager.getInstance().init();
		DataSyncManager.getInstance().sync(new MainActionListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the intent's invoked flag, which onCreate checks when the activity is
		// recreated.
		outState.putBoolean("invoked", getIntent().getBooleanExtra("invoked", false));
	}

	final void showProgress() {
		progressDialog = new SpinnerProgressDialog(this);
		progressDialog
				.setMessage(R.string.data_upgrade)
				.useLightTheme(true)
				.setPadding(0, (int) (2.0f * DeviceInfo.getScreenHeight(this) / 3.0f), 0, 0)
				.setCancelable(false);
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void hideProgress() {
		try {
			if (null != this.progressDialog && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before anything calls moduleController; the module view itself is built later, in
	 * the posted ModuleInitRunnable.
	 */
	final void initModules() {
		moduleController = new ModuleNavigator(this);
		String targetModule = getIntent().getStringExtra("target_module");
		ArrayList<Uri> invokeModules = getIntent().getParcelableArrayListExtra("invoked_modules");
		if (!TextUtils.isEmpty(targetModule)) {
			moduleController.routeToModule(targetModule, false);
		}
		rootView.post(new ModuleInitRunnable(this, invokeModules));
	}

	final void fitTopImageHeight() {
		if (((MainPanel) moduleView).treeLightView != null) {
			ImageView imgView = ((MainPanel) moduleView).treeLightView;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.light_1);
			new BitmapFactory.Options().inJustDecodeBounds = true;
			int oldHeight = bmp.getHeight();
			int oldWidth = bmp.getWidth();
			// Scales the image height to the screen width while keeping the aspect ratio,
			// multiplying before dividing: a 720x300 bitmap on a 1080 px screen gives 300*1080/720
			// = 450.
			int newHeight = oldHeight * DeviceInfo.getScreenWidth(this) / oldWidth;
			ViewGroup.LayoutParams params = imgView.getLayoutParams();
			params.height = newHeight;
			imgView.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != moduleView) {
			moduleView.onResume();
		}
		// When the flag is 1, a red dot is added to the root at the top-left with equal margins;
		// the getParent check keeps it from being added twice.
		if (AppConfig.newDotFlag == 1) {
			if (newDotView == null) {
				newDotView = new ImageView(this);
				newDotView.setImageResource(R.drawable.ic_new_dot_red);
			}
			if (newDotView.getParent() == null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = getResources().getDimensionPixelSize(
						R.dimen.common_horizontal_space);
				params.topMargin = params.leftMargin;
				rootView.addView(newDotView, params);
			}
		} else {
			if (newDotView != null && newDotView.getParent() != null) {
				((ViewGroup) newDotView.getParent()).removeView(newDotView);
				// Nulling the view means a new dot is built if the flag turns on again later.
				newDotView = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != moduleView) {
			moduleView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageCacheManager.getInstance().releaseAll();

		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the view id and tag to moduleController, which requires initModules to have run.
		moduleController.dispatchClick(v.getId(), v.getTag());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		moduleController.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityFinished() {
		FontManager.getInstance().release();
		DataReport.getInstance().sendReport();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstFocus) {
			firstFocus = false;
			// The update check starts at the first focus change rather than in onCreate.
			DataSyncManager.getInstance().checkUpdate(this, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void showGuidePage() {
		GuideUtil.showGuide(this, new ModuleRefreshRunnable(this));
	}

	/**
	 * Reads a JSON push payload from the launch intent and, after a 500 ms delay, posts a
	 * PushLaunchRunnable carrying it.
	 */
	final boolean handlePushIntent() {
		Intent launchIntent = getIntent();
		if (launchIntent == null) {
			pushHandled = false;
			return pushHandled;
		}
		Bundle extra = launchIntent.getExtras();
		if (extra == null) {
			pushHandled = false;
			return pushHandled;
		}
		String pushContent = extra.getString("push_content");
		if (TextUtils.isEmpty(pushContent)) {
			pushHandled = false;
			return pushHandled;
		}
		String intUrl = "";
		int mode = 1;
		String arg = "";
		try {
			JSONObject jsonObject = new JSONObject(pushContent);
			intUrl = !jsonObject.isNull("intUrl") ? jsonObject.getString("intUrl") : "";
			// A missing mode becomes -1, not the initial 1; a missing intUrl or arg becomes an
			// empty string.
			mode = !jsonObject.isNull("mode") ? jsonObject.getInt("mode") : -1;
			arg = !jsonObject.isNull("arg") ? jsonObject.getString("arg") : "";
			// For example, {"intUrl":"x","mode":2} posts target "x", mode 2 and arg "".
			rootView.postDelayed(new PushLaunchRunnable(this, intUrl, mode, arg), 500);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure it returns false and leaves pushHandled unchanged.
			return false;
		}
		pushHandled = true;
		return pushHandled;
	}

	@Override
	protected void onStart() {
		super.onStart();
		w.a(getApplicationContext());
	}
}
