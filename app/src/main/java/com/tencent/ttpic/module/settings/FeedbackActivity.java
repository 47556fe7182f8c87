/*
 * Runs the feedback screen, which starts on a list of common questions and can switch to a
 * title-and-content form. onCreate shows the list, then LoadFaqTask fills the adapter from the
 * database or from defaultFaqs and refreshes the title. The send menu item is visible only while
 * the form is shown: validateInput checks both fields, then submitFeedback packs app and device
 * details into a FormData posted on a new thread. FeedbackCallback handles the reply. Back and up
 * return from the form to the list, clearing it, before they close the screen.
 */
package com.tencent.ttpic.module.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.TtpicApplication;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.common.view.SpinnerProgressDialog;
import com.tencent.ttpic.logic.manager.AccountManager;
import com.tencent.ttpic.logic.manager.StatusHolder;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.form.FormData;
import com.tencent.ttpic.util.http.HttpMethod;
import com.tencent.ttpic.util.http.RequestFactory;
import com.tencent.ttpic.util.http.HttpRequest;
import com.tencent.ttpic.util.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 反馈页面
 */
public class FeedbackActivity extends ActivityBase {

	private static final String FEEDBACK_TAG = FeedbackActivity.class.getSimpleName();

	/* 反馈界面 */
	private View notificationFrame;
	private EditText titleEdit;
	private EditText contentEdit;
	private Button submitButton;

	/* qa 问题 */
	private TextView qaTitle;
	private ListView qaList;

	/* 默认的 常用问题列表 */
	static ArrayList defaultFaqs = new FaqList();

	/* the adapter of qa list */
	QaAdapter qaAdapter;
	private SpinnerProgressDialog progressDialog;
	private ActionBar actionBar;

	/**
	 * Stays null until onCreateOptionsMenu runs, so both show methods check it before toggling
	 * visibility.
	 */
	MenuItem feedbackMenuItem;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_feedback );

		actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled( true );
		actionBar.setDisplayHomeAsUpEnabled( true );

		//反馈界面
		notificationFrame = findViewById( R.id.setting_notification_frame );
		titleEdit = (EditText) findViewById( R.id.feedback_title );
		contentEdit = (EditText) findViewById( R.id.content );
		submitButton = (Button) findViewById( R.id.go_to_feedback );
		submitButton.setOnClickListener( new SubmitClickListener( this ) );

		//问题
		qaTitle = (TextView) findViewById( R.id.common_qa_title );
		qaList = (ListView) findViewById( R.id.common_qa );

		//初始化qa list 的 Adapter
		qaAdapter = new QaAdapter();
		qaList.setAdapter( qaAdapter );

		// The list is shown before any FAQs arrive. LoadFaqTask calls updateQaTitleVisibility
		// again after filling the adapter, so the title can appear later.
		showQaList();

		loadFaqs();
	}


	/**
	 * 显示反馈窗口
	 */
	final void showFeedbackForm() {
		// Hides the whole list section and shows the form. From here the menu item is the only way
		// to send.
		submitButton.setVisibility( View.GONE );
		qaTitle.setVisibility( View.GONE );
		qaList.setVisibility( View.GONE );
		notificationFrame.setVisibility( View.VISIBLE );

		if ( feedbackMenuItem != null ) {
			feedbackMenuItem.setVisible( true );
		}
	}

	/**
	 * 显示常用问题列表
	 */
	private void showQaList() {
		// This reverses showFeedbackForm. The form frame itself is hidden by resetFeedbackForm,
		// which navigateBack calls right after this.
		submitButton.setVisibility( View.VISIBLE );
		updateQaTitleVisibility();
		qaList.setVisibility( View.VISIBLE );

		if ( feedbackMenuItem != null ) {
			feedbackMenuItem.setVisible( false );
		}
	}

	private void resetFeedbackForm()
	{
		// Clearing both fields means a later visit to the form starts empty.
		notificationFrame.setVisibility( View.GONE );

		titleEdit.setText( "" );
		contentEdit.setText( "" );

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
		// The keyboard is hidden only while the input method reports active, after leaving the
		// form.
		if ( inputMethodManager.isActive() )
		{
			inputMethodManager.hideSoftInputFromWindow( contentEdit.getWindowToken(), 0 );
		}
	}

	final void updateQaTitleVisibility() {
		// The question title is visible only when the adapter holds at least one item.
		if ( qaAdapter.getCount() > 0 ) {
			qaTitle.setVisibility( View.VISIBLE );
		} else {
			qaTitle.setVisibility( View.GONE );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		switch ( requestCode ) {
		case 0:
			// For request code 0, the form opens only if the account manager reports a logged-in
			// user. Other codes, or a login that failed, leave the list showing.
			if ( AccountManager.getInstance().isLoggedIn() ) {
				showFeedbackForm();
			}
			break;
		}
	}

	@Override
	public void onActivityFinished() {
		// Hides the progress dialog that submitFeedback opened.
		dismissProgress();
	}

	private boolean validateInput()
	{
		// If either field is null or has zero length, sending is blocked and a short toast is
		// shown. Text made only of spaces still passes.
		if ( TextUtils.isEmpty( titleEdit.getText() ) || TextUtils.isEmpty( contentEdit.getText() ) )
		{
			ExToast.makeText( this, R.string.settings_feedback_empty, Toast.LENGTH_SHORT ).show();
			return false;
		}
		return true;
	}

	private void submitFeedback()
	{
		// The dialog is built once and reused on later sends. It is not cancelable, so it stays up
		// until dismissProgress runs.
		if ( progressDialog == null ) {
			progressDialog = new SpinnerProgressDialog( this );
			progressDialog.showTips( false );
			progressDialog.setCancelable( false );
		}
		progressDialog.show();

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		FormData data = new FormData();
		// An exception stops the filling at that point. The fields set so far are still serialized
		// and posted below.
		try {
			TtpicApplication app = (TtpicApplication) getApplication();
			String appVersionCode = String.valueOf( app.getAppVersionCode() );
			String appVersionName = app.getAppVersionName();
			String qua = app.getAppChannelId();

			data.putInt( "Platform", 1 );
			data.putString( "PhoneVersion", TextUtils.isEmpty( Build.MODEL ) ? "" : Build.MODEL );
			data.putString( "OSVersion", DeviceInfo.getOsVersion() );
			data.putString( "IMEI", ( (TtpicApplication) getApplication()).getImei() );
			data.putInt( "AppId", 1006 );
			data.putString( "AppVersion", appVersionCode );
			StatusHolder status = AccountManager.getInstance().getStatusHolder();
			// Contact holds the account status name, or an empty string when there is no
			// StatusHolder.
			data.putString( "Contact", status == null ? "" : status.name );

			int context = AppUtils.getEffectType( qua );
			StringBuffer title = new StringBuffer();
			title.append( "[Android-" );
			// For effect type 2, version name X and title Hi, Title becomes "[Android-外团-X] Hi".
			// Effect types other than 1 to 3 add no label.
			switch ( context )
			{
			case 1:
				title.append( "内测-" );
				break;
			case 2:
				title.append( "外团-" );
				break;
			case 3:
				title.append( "灰度-" );
				break;
			}
			title.append( appVersionName );
			title.append( "] " ).append( titleEdit.getText().toString() );
			data.putString( "Title", title.toString() );//"*带[Android-版本号] 标头
			data.putString( "Content", contentEdit.getText().toString() );
			String ip = DeviceInfo.getLocalIpAddress();
			data.putString( "Ip", ip == null ? "" : ip );
			data.putString( "Qua", qua );
			String netStatus = "";
			// Availability is checked first, then Wi-Fi, then mobile types 1 to 3. Any other
			// mobile type leaves NetStatus empty.
			if ( !DeviceInfo.isNetworkAvailable(AppContext.getContext()) )
			{
				netStatus = "none";//"当前网络不可用
			}
			else if ( DeviceInfo.isWifiConnected( AppContext.getContext() ) )
			{
				netStatus = "wifi";//当前网络为wifi
			}
			else
			{
				switch ( DeviceInfo.getNetworkType( AppContext.getContext() ) )
				{
				case 1:
					netStatus = "2G";//"2G
					break;
				case 2:
					netStatus = "3G";//"3G
					break;
				case 3:
					netStatus = "4G";//"4G
					break;
				}
			}
			data.putString( "NetStatus", netStatus );
			data.putString( "SDCard", DeviceInfo.hasSdCard() ? "1" : "0" );

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			// For example, a 1080 by 1920 display gives "1080*1920".
			data.putString( "Resolution", metrics.widthPixels + "*" + metrics.heightPixels );// "*格式为：分辨率横向像素*分辨率纵向像素*
			data.putString( "SendLog", DeviceInfo.getDeviceInfo(false) );
			data.putInt( "Reserved1", 0 );// 填0
			data.putInt( "Reserved2", 0 );// 填0

		} catch ( Exception e ) {

		}

		// The whole form is sent as one "data" parameter holding data.toString().
		nvps.add(new BasicNameValuePair("data", data.toString()));

		FeedbackCallback callback = new FeedbackCallback( this );
		HttpRequest request = new HttpRequest();
		// The timeout is 10 seconds. The request runs on a plain thread, so FeedbackCallback posts
		// its UI work back with runOnUiThread.
		request.timeout = 10000;
		request.url = RequestFactory.buildUrl("feedback");
		request.method = HttpMethod.POST;
		request.params = nvps;
		request.callback = callback;

		new Thread( new HttpTask( request ) ).start();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.feedback, menu );
		feedbackMenuItem = menu.findItem( R.id.action_feedback );
		//default hidden
		feedbackMenuItem.setVisible( false );
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch ( item.getItemId() )
		{
		// Both the app's own home id and the platform up id go to navigateBack. Send runs only
		// after validation passes. Every other item closes the screen.
		case R.id.home:
		case android.R.id.home:
			navigateBack();
			break;
		case R.id.action_feedback:
			if ( validateInput() )
				submitFeedback();
			break;
		default:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	private void navigateBack()
	{
		// The form frame's visibility tells which mode is active. While the form shows, back
		// returns to the list instead of closing.
		if ( notificationFrame.getVisibility() == View.VISIBLE )
		{
			showQaList();
			resetFeedbackForm();
		}
		else
		{
			finish();
		}
	}

	final void dismissProgress() {
		// Checking isShowing means calls made with no open dialog do nothing.
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
		}
	}

	private void loadFaqs()
	{
		// Queries the FAQs off the main thread. The result reaches the adapter in onPostExecute.
		new LoadFaqTask( this ).execute();
	}
}
