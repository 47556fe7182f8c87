// Stand-in for the sign-in SDK's account and ticket store (oicq.wlogin_sdk, not served): keeps
// account names and tickets in memory for this process.
package oicq.wlogin_sdk.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSigInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/** Tickets are kept per uin and sub app id; account names map to uins in the order put. */
public class account_sig_info_map {
	Map<String, WloginSigInfo> _sigs = new HashMap<String, WloginSigInfo>();
	Map<String, UinInfo> _accounts = new LinkedHashMap<String, UinInfo>();

	public account_sig_info_map(Context context) {
	}

	static String key(long uin, long sub_appid) {
		return uin + "/" + sub_appid;
	}

	WloginSigInfo sig(long uin, long sub_appid) {
		WloginSigInfo info = _sigs.get(key(uin, sub_appid));
		if (info == null) {
			info = new WloginSigInfo();
			_sigs.put(key(uin, sub_appid), info);
		}
		return info;
	}

	/** Puts a service ticket and its key; returns 0. */
	public int put_siginfo(long uin, long sub_appid, long create_time, long expire_time, byte[] st, byte[] st_key) {
		WloginSigInfo info = sig(uin, sub_appid);
		info._create_time = create_time;
		info._expire_time = expire_time;
		info._st = st;
		info._st_key = st_key;
		return 0;
	}

	/** Puts the tickets of a login; this stand-in keeps the times, the tickets and the face. Returns 0. */
	public int put_siginfo(long uin, long sub_appid, byte[][] appid_bytes_list, long LoginTime,
			long LastRefreshTicketTime, long ExpireTime, long tgt_create_time, long tgt_expire_time,
			byte[] tgt, byte[] stgt, byte[] main_sig, byte[] sig_session, byte[][] reserve_info,
			byte[] register_info1, byte[] register_info2, byte[] register_info3, byte[] register_info4,
			byte[] Face, byte[] register_info5, byte[] register_info6, byte[] register_info7,
			byte[] PSKey, byte[] SuperKey, byte[] ClientKey, byte[] extra_sig, byte[][] map_vkey,
			long[] time_list, int flag) {
		WloginSigInfo info = sig(uin, sub_appid);
		info._login_time = LoginTime;
		info._create_time = tgt_create_time;
		info._expire_time = ExpireTime;
		info._tgt = tgt;
		info._stgt = stgt;
		info._main_sig = main_sig;
		info._sig_session = sig_session;
		info._face = Face;
		return 0;
	}

	public int put_randseed(long uin, long sub_appid, byte[] rand_seed) {
		sig(uin, sub_appid)._rand_seed = rand_seed;
		return 0;
	}

	public WloginSigInfo get_siginfo(long uin, long sub_appid) {
		return _sigs.get(key(uin, sub_appid));
	}

	public void clear_sig(long uin, long sub_appid) {
		_sigs.remove(key(uin, sub_appid));
	}

	/** Drops the tickets whose expire time (seconds, server clock) has passed. */
	public void refresh_all_siginfo() {
		long now = request_global.get_server_cur_time();
		List<String> expired = new ArrayList<String>();
		for (Map.Entry<String, WloginSigInfo> e : _sigs.entrySet()) {
			if (e.getValue()._expire_time != 0 && e.getValue()._expire_time < now)
				expired.add(e.getKey());
		}
		for (String k : expired)
			_sigs.remove(k);
	}

	/** The uin and face of an account with tickets, or null. */
	public WloginSimpleInfo get_simpleinfo(long uin) {
		for (Map.Entry<String, WloginSigInfo> e : _sigs.entrySet()) {
			if (e.getKey().startsWith(uin + "/"))
				return new WloginSimpleInfo(uin, e.getValue()._face);
		}
		return null;
	}

	public void put_account(String user, Long uin, boolean enb) {
		_accounts.put(user, new UinInfo(uin, enb));
	}

	/** The entry of {@code user}; with {@code only_enabled}, only one put with the flag set. */
	public UinInfo get_account(String user, boolean only_enabled) {
		UinInfo info = _accounts.get(user);
		if (info == null || (only_enabled && !info._enable))
			return null;
		return info;
	}

	/** The account name put for {@code uin}, or null. */
	public String get_account(long uin) {
		for (Map.Entry<String, UinInfo> e : _accounts.entrySet()) {
			if (e.getValue()._uin != null && e.getValue()._uin.longValue() == uin)
				return e.getKey();
		}
		return null;
	}

	/** Names of the accounts that hold tickets; with {@code only_enabled}, only those put with the flag set. */
	public List get_all_logined_account(boolean only_enabled) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, UinInfo> e : _accounts.entrySet()) {
			UinInfo info = e.getValue();
			if ((!only_enabled || info._enable) && info._uin != null && get_simpleinfo(info._uin) != null)
				list.add(e.getKey());
		}
		return list;
	}

	/** Forgets the name only. */
	public void clear_account(String user) {
		_accounts.remove(user);
	}

	/** Forgets the name and the tickets of its uin. */
	public void remove_account(String user) {
		UinInfo info = _accounts.remove(user);
		if (info == null || info._uin == null)
			return;
		String prefix = info._uin + "/";
		List<String> keys = new ArrayList<String>(_sigs.keySet());
		for (String k : keys) {
			if (k.startsWith(prefix))
				_sigs.remove(k);
		}
	}
}
