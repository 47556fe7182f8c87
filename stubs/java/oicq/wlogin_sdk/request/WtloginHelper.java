// Stand-in for the sign-in SDK's helper (oicq.wlogin_sdk, not served). A sign-in service is not
// rebuilt: any non-empty account and password sign in, and an account's first sign-in asks once
// for a verify code (any non-empty code passes), as the app's verify path expects; a refresh
// gives the account a new picture. Answers come on the main thread through the listener; the
// calls return -1001, "pending". Quick sign-in through another app is not offered.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import oicq.wlogin_sdk.tools.ErrMsg;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WtloginHelper {

	private static final int PENDING = -1001;
	private static final ErrMsg OK = new ErrMsg("", "");

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Accounts that have passed the verify code. */
	private final Set<String> verified = new HashSet<String>();
	/** How often each account's picture has been refreshed. */
	private final Map<String, Integer> refreshes = new HashMap<String, Integer>();
	private WtloginListener listener;

	public WtloginHelper(Context context) {
	}

	public void SetListener(WtloginListener listener) {
		this.listener = listener;
	}

	private static WUserSigInfo signed(String uin, WUserSigInfo sigInfo) {
		sigInfo.uin = uin;
		sigInfo.ticket = (uin + ":" + System.currentTimeMillis()).getBytes();
		return sigInfo;
	}

	public int GetStWithPasswd(final String uin, final long appid, final String password,
			final WUserSigInfo sigInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(uin) || TextUtils.isEmpty(password)) {
					listener.OnGetStWithPasswd(uin, appid, 0, 1, uin, sigInfo, 1,
							new ErrMsg("Sign-in failed", "Wrong account or password"));
				} else if (!verified.contains(uin)) {
					listener.OnGetStWithPasswd(uin, appid, 0, 1, uin, sigInfo, 2, OK);
				} else {
					listener.OnGetStWithPasswd(uin, appid, 0, 1, uin, signed(uin, sigInfo), 0, OK);
				}
			}
		});
		return PENDING;
	}

	public int CheckPictureAndGetSt(final String uin, final byte[] code, final WUserSigInfo sigInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (code == null || code.length == 0) {
					listener.OnCheckPictureAndGetSt(uin, code, sigInfo, 1,
							new ErrMsg("Wrong code", "Enter the code in the picture"));
				} else {
					verified.add(uin);
					listener.OnCheckPictureAndGetSt(uin, code, signed(uin, sigInfo), 0, OK);
				}
			}
		});
		return PENDING;
	}

	public int RefreshPictureData(final String uin, final WUserSigInfo sigInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshes.put(uin, refreshCount(uin) + 1);
				listener.OnRefreshPictureData(uin, sigInfo, GetPictureData(uin), 0, OK);
			}
		});
		return PENDING;
	}

	/** Signs in again with a signature from an earlier sign-in of the account. */
	public int GetStWithoutPasswd(final String uin, final long appid, final long subAppid,
			final WUserSigInfo sigInfo) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (sigInfo.ticket == null || !verified.contains(uin)) {
					listener.OnGetStWithoutPasswd(uin, appid, subAppid, 0, appid, sigInfo, 1,
							new ErrMsg("Sign-in expired", "Sign in with your account and password"));
				} else {
					listener.OnGetStWithoutPasswd(uin, appid, subAppid, 0, appid, signed(uin, sigInfo), 0, OK);
				}
			}
		});
		return PENDING;
	}

	private int refreshCount(String uin) {
		Integer count = refreshes.get(uin);
		return count == null ? 0 : count;
	}

	/** A verify picture: a small image whose colour depends on the account and its refreshes. */
	public byte[] GetPictureData(String uin) {
		Bitmap picture = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(uin.hashCode() & 0xff, (0x80 + 0x30 * refreshCount(uin)) & 0xff, 0xc0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		picture.recycle();
		return out.toByteArray();
	}

	public String GetPicturePrompt(String uin) {
		return "Enter the code in the picture";
	}

	public void ClearUserLoginData(String uin, long appid) {
		verified.remove(uin);
	}

	public static byte[] GetUserSigInfoTicket(WUserSigInfo sigInfo, int type) {
		return sigInfo == null ? null : sigInfo.ticket;
	}

	/** No app to sign in through is offered: null. */
	public Intent PrepareQloginIntent(long appid, long subAppid, String version) {
		return null;
	}

	public WUserSigInfo ResolveQloginIntent(Intent intent) {
		return null;
	}
}
