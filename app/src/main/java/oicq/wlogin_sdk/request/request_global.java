/*
 * Holds the process-wide device and session state used to build login requests, plus per-request
 * keys, a sequence number and sockets. set_context must run first: it stores the Context that
 * init, dev_compare, clear_sdk_log and get_processinfo read, and it creates the account signature
 * map behind every synchronized siginfo and account method. init collects device identifiers,
 * hashing most of them with MD5, and calls dev_compare to see which ones differ from the values
 * saved on the previous run. getClone builds a copy for a new request that carries only the keys,
 * the timeout, the transport flag and a sequence number.
 */
package oicq.wlogin_sdk.request;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import oicq.wlogin_sdk.report.report_t;
import oicq.wlogin_sdk.report.report_t1;
import oicq.wlogin_sdk.sharemem.WloginSigInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tlv_type.tlv_t150;
import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.util;

public class request_global {
	/**
	 * Built once when the class loads; initSR leaves it null if constructing the generator throws.
	 */
	public static SecureRandom _SR = initSR();

	static Boolean isUploading = false;
	
	public static Context _context = null;
	
	public static int _local_id = 2052;

	public static String _last_date = "";

	static int _app_client_version = 0x00;
	static int _img_type = 0x01;
	static int _pic_type = 0x00;


	static int _reg_devlock_flag = 0x00;
	/**
	 * Filled by init from the chosen guid, and _IMEI_KEY gets an identical copy; both stay empty
	 * until init runs.
	 */
	static byte[] _IMEI = new byte[]{};
	static byte[] _IMEI_KEY = new byte[]{};
	static byte[] _sim_operator_name = new byte[]{};
	static int _network_type = 0;
	static byte[] _apk_id = new byte[]{};
	static byte[] _apn = new byte[]{};
	static  byte[] _apk_v = new byte[]{};
	static  byte[] _apk_sig = new byte[]{};
	static  byte[] _device = new byte[]{};
	static byte[] _imsi = new byte[]{};
	static byte[] _real_imei = new byte[]{};
	static byte[] _mac = new byte[]{};
	static byte[] _android_id = new byte[]{};
	static byte[] _brand = new byte[]{};
	static byte[] _disp_name = new byte[]{};
	static int _new_install = 0;
	static	int _read_guid = 0;
	static	int _guid_chg = 0;
	static	int _guid_src = 0;
	static	int _dev_chg = 0;
	/**
	 * Packed by init: the guid source sits in bits 24 to 31 and the device-change bits from
	 * dev_compare sit in bits 8 to 15.
	 */
	static	public int _dev_report = 0;
	static	int _isroot = 0;
	static  byte[] _ksid = new byte[]{};
	
	public WFastLoginInfo _fast_login_info;
	
	/**
	 * Server seconds minus local seconds, set by set_time_ip; _l_init_time holds the same value
	 * and is what get_server_cur_time adds.
	 */
	static long _time_difference = 0;
	static long _l_init_time = 0;
	
	static byte _ip_addr[] = new byte[4];
	
	public byte[] _tgt_key = null;
	public byte[] _rand_key = new byte[16];
	public tlv_t150 _t150 = null;
	
	public long _uin = 0;
	public String _name = "";
	
	public long _seqence = 0;
	public int  _sso_seq = 0;
	
	public int _msf_transport_flag = 0;
	
	public int _time_out = 10000;
	
	public int _encrypt_type = 0;
	public byte[] _pub_key = new byte[16];
	public byte[] _share_key = new byte[16];
	
	public byte[] _t172_data = new byte[]{};
	
	public int _cancel= 0;
	
	public static account_sig_info_map _account_sig_info_map = null;
	
	static	report_t1	_rt1 = new report_t1();
	
	/**
	 * The context argument is ignored; the shared Context is set only through set_context.
	 */
	public request_global(Context context) {
    	
    }

	private static SecureRandom initSR() {
		SecureRandom ret = null;
 		try {
 			ret = new SecureRandom();
 		} catch(Throwable e) {
 			
 		}
 		
 		return ret;
	}
	
	/**
	 * The clone copies only the transport flag, timeout, random key, key pair and sequence; every
	 * other field keeps its default. The arrays are cloned so later changes to this object's keys
	 * do not reach the clone. The public and shared keys are copied only as a pair, when both are
	 * non-null. A seq of zero or less draws a fresh number from allocSeqence.
	 */
	public request_global getClone(long seq) {
		request_global rg_clone = new request_global(null);
		
		rg_clone._msf_transport_flag = _msf_transport_flag;
		
		rg_clone._time_out = _time_out;
		
		if(_rand_key != null)
			rg_clone._rand_key = _rand_key.clone();
		
		if(_pub_key != null && _share_key != null) {
			rg_clone._pub_key = _pub_key.clone();
			rg_clone._share_key = _share_key.clone();
		}
		
		if(seq<=0) {
			rg_clone._seqence = request_global.allocSeqence();
		}else {
    		rg_clone._seqence = seq;
    	}
		return rg_clone;
	}	
	
	public static long _cur_seqence = 0;
	/**
	 * Numbers run from 1 to 201 and then wrap: at 200 the test fails and the counter becomes 201,
	 * and on the next call 201 > 200 resets it to 0 before the increment, so 1 is returned.
	 */
	public static synchronized long allocSeqence() {
		long ret = 0;
		
		if(_cur_seqence > 200) {
			_cur_seqence = 0;
		}
		
		_cur_seqence++;
		
		ret = _cur_seqence;
		
		return ret;
	}
	
	public static TreeMap _async_data = new TreeMap();
	private static Object datalock = new Object();
	
	/**
	 * Returns the context for a sequence, creating and storing an empty one on the first lookup,
	 * so repeated calls with the same seq share one object until remove_async_data drops it.
	 * datalock serialises this with removal.
	 */
	public static async_context get_async_data(long seq) {
		synchronized (datalock) {
			async_context ret = null;
			Long lseq = new Long(seq);
			ret = (async_context) _async_data.get(lseq);
			if(ret == null) {
				try
				{
					ret = new async_context();
					if(ret != null) {
						_async_data.put(lseq, ret);
					}
				}catch(Exception e) {
					util.printException(e, _context, "");
				}
			}
			
			return ret;
		}
	}
	
	public static void remove_async_data(long seq) {
		synchronized (datalock) {
			
			try
			{
				Long lseq = new Long(seq);
				_async_data.remove(lseq);
			}catch(Exception e) {
				util.printException(e, _context, "");
			}
			
		}
	}
	
	/**
	 * _last_date is static, so the expired-log cleanup thread starts at most once per calendar day
	 * in this process: the first call of a day stores its yyyyMMdd string, and later calls that
	 * day compare equal and do nothing.
	 */
	public static void clear_sdk_log() {
		String cur_date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if(cur_date.compareTo(_last_date) != 0) {
			_last_date = cur_date;
            new delete_expire_log(_context).start();
		}
	}
	
	/**
	 * Each identifier is MD5-hashed when non-empty and otherwise kept as returned. The saved
	 * values are compared only if a previous run stored its flag, setting bit 0x01 for the MAC,
	 * 0x02 for the IMEI and 0x04 for the guid. The current values are then saved, so the next
	 * comparison is against this run.
	 */
	public static void dev_compare() {
		byte md5_id[] = null;
		
		md5_id = util.get_mac_addr(_context);
		if(md5_id != null && md5_id.length > 0)
			md5_id = MD5.toMD5Byte(md5_id);
		
		byte mac[] = md5_id;
		
		md5_id = util.get_imei_id(_context);
		if(md5_id != null && md5_id.length > 0)
			md5_id = MD5.toMD5Byte(md5_id);
		
		byte imei[] = md5_id;
		
		md5_id = util.get_IMEI(_context);
		if(md5_id != null && md5_id.length > 0)
			md5_id = MD5.toMD5Byte(md5_id);
		
		byte guid[] = md5_id;
		
		int last_flag = util.get_last_flag(_context);
		if(last_flag != 0) {
			byte last_mac[] = util.get_last_mac(_context);
			byte last_imei[] = util.get_last_imei(_context);
			byte last_guid[] = util.get_last_guid(_context);
			
			if(!Arrays.equals(mac, last_mac))
				_dev_chg |= 0x01;
			
			if(!Arrays.equals(imei, last_imei))
				_dev_chg |= 0x02;
		
			if(!Arrays.equals(guid, last_guid))
				_dev_chg |= 0x04;
		
		}
		
		util.save_cur_flag(_context, 1);
		util.save_cur_mac(_context, mac);
		util.save_cur_imei(_context, imei);
		util.save_cur_guid(_context, guid);
		
	}
	
	/**
	 * Call after set_context. It reads _context throughout and calls _context.getPackageName()
	 * directly.
	 */
	public static void init() {
		int old_network_type = util.get_saved_network_type(_context);
		_dev_report = 0;
		// Fixed fallback bytes used as the guid whenever the device supplies none.
		String dev_name = "%4;7t>;28<fc.5*6";
		

		byte guid_external[] = util.get_file_imei(_context);		
		byte guid_internal[] = util.get_IMEI(_context);
		
		// A guid already stored in the file wins and marks an existing install; _guid_chg records
		// whether the device guid now differs from it. Otherwise the device guid, or the fallback,
		// is written to the file and used, and the install counts as new (source 0x11 or 0x14).
		if(guid_external != null && guid_external.length > 0) {
			if(guid_internal == null || guid_internal.length <= 0)
				guid_internal = dev_name.getBytes();
			
			if(Arrays.equals(guid_internal, guid_external))
				_guid_chg = 0;
			else
				_guid_chg = 1;
			
			_read_guid = 1;
			_new_install = 0;
			_guid_src = 1;
		}else {
			if(guid_internal != null && guid_internal.length > 0 ) {
				_read_guid = 1;
				_guid_src = 0x11;
			}else {
				guid_internal = dev_name.getBytes();
				_read_guid = 0;
				_guid_src = 0x14;
			}
			
			util.save_file_imei(_context, guid_internal);
			
			_guid_chg = 0;
			_new_install = 1;
			guid_external = guid_internal;
		}
		
		dev_compare();
		
		// Example: a source of 0x11 with MAC and guid changes (0x05) gives 0x11000500.
		_dev_report |= (_guid_src << 24) & 0xff000000;
		_dev_report |= (_dev_chg << 8) & 0x0000ff00;
		
		_IMEI = guid_external.clone();
		_IMEI_KEY = guid_external.clone();

		_real_imei = util.get_imei_id(_context);
		if(_real_imei != null && _real_imei.length > 0 )
			_real_imei = MD5.toMD5Byte(_real_imei);
		
		_mac = util.get_mac_addr(_context);
		if(_mac != null && _mac.length > 0)
			_mac = MD5.toMD5Byte(_mac);
		
		_android_id = util.get_android_id(_context);
		if(_android_id != null && _android_id.length > 0)
			_android_id = MD5.toMD5Byte(_android_id);
		
		_imsi = util.get_IMSI(_context);
		if(_imsi != null && _imsi.length > 0 )
			_imsi = MD5.toMD5Byte(_imsi);
		
		_sim_operator_name = util.get_sim_operator_name(_context);
		
		_network_type = util.get_network_type(_context);
		// The saved retry type is reset only when the network type differs from the one stored
		// last time, and the new type is then saved.
		if(old_network_type != _network_type) {
			util.set_net_retry_type(_context, 0);
			util.save_network_type(_context, _network_type);
		}
		
		_apn = util.get_apn_string(_context).getBytes();
		
		_ksid = util.get_ksid(_context);
		
		if(_ksid != null && _ksid.length > 0)
			util.LOGD("ksid=" + util.buf_to_string(_ksid));
		else
			util.LOGD("ksid=null");
		
		
		_apk_id = util.get_apk_id(_context);
		
		// This depends on _apk_id having been read on the line above.
		_apk_v = util.get_apk_v(_context, new String(_apk_id));
		_apk_sig = util.getPkgSigFromApkName(_context, _context.getPackageName());
		
		_disp_name = util.getAppName(_context);
		
		String deviceName = android.os.Build.MODEL;
		String brandName = android.os.Build.BRAND;
		
		if(null == deviceName) {
			_device = new byte[]{};
		}else {
			_device = deviceName.getBytes();
		}
		
		if(null == brandName) {
			_brand = new byte[]{};
		}else {
			_brand = brandName.getBytes();
		}
		
		
		// the device counts as rooted if an su binary exists in a common location
		String su = "/system/bin/su";
		boolean result = util.isFileExist(su);
		if(!result) {
			su = "/system/xbin/su";
			result = util.isFileExist(su);
			if(!result) {
				su = "/sbin/su";
				result = util.isFileExist(su);
			}
				
		}
		
		// Set to 1 if any of the three paths exists; the checks stop at the first match.
		_isroot = result ? 1 : 0;
		
		// If nothing can be read from the file, a fresh report object is used instead.
		_rt1 = report_t.read_fromfile(_context);
		
		if(_rt1 == null)
			_rt1 = new report_t1();
		
		
	}
	
	
	public boolean is_use_msf_transport() {
		if(_msf_transport_flag != 0)
			return true;
		return false;
	}
	
	/**
	 * Local wall-clock time in whole seconds since the epoch.
	 */
	public static long get_cur_time() {
		long ret;
		
		Calendar today = Calendar.getInstance();
		ret = today.getTime().getTime()/1000;
		
		return ret;
	}
	
	public static long get_server_cur_time() {
		long ret;
		
		Calendar today = Calendar.getInstance();
		// Local seconds shifted by the offset from set_time_ip. Example: if the server reported
		// 1000 while the local clock read 990, this returns local time + 10.
		ret = (today.getTime().getTime()/1000) + _l_init_time;
		
		return ret;
	}
	
	public void set_time_ip(byte buf_time[], byte buf_ip[]) {
		long time = 0;
		long time_out = 0;
		
		// The server sends an unsigned 32-bit second count; masking turns a negative int back into
		// its unsigned value, for example -2147483648 becomes 2147483648.
		time = (long)util.buf_to_int32(buf_time, 0);
		time &= 0xFFFFFFFFL;
		
		Calendar today = Calendar.getInstance();
		time_out = today.getTime().getTime()/1000;
		
		_time_difference = time - time_out;
		_l_init_time = _time_difference;
		
		_ip_addr = buf_ip;
		
	}
	
	public void clear_time_ip() {
		_ip_addr = null;
		_time_difference = 0;
		_l_init_time = 0;
	}

	public void set_context(Context context) {
		_context = context;
		_account_sig_info_map = new account_sig_info_map(context);
		byte[] key = util.get_rand_16byte(_SR);
		System.arraycopy(key, 0, _rand_key, 0, key.length);
	}
	
	/**
	 * The field is cleared even when close throws, so a later call does nothing.
	 */
	public void close_connect() {
		util.LOGD("close_connect", "close_connect");
		if(_sk != null) {
			try {
				util.LOGD("close_connect", _sk.toString());
				_sk.close();
			} catch (Exception e) {
				util.printException(e, _context, "");
			}
			_sk = null;
		}
	}

	public void close_transport_connect() {
		util.LOGD("close_transport_connect", "close_transport_connect");
		if(_transport_sk != null) {
			try {
				util.LOGD("close_transport_connect", _transport_sk.toString());
				_transport_sk.close();
			} catch (Exception e) {
				util.printException(e, _context, "");
			}
			_transport_sk = null;
		}
	}

	Socket _sk = null;
	Socket _transport_sk = null;
	
	/**
	 * This and the following account methods synchronize on this instance and delegate to
	 * _account_sig_info_map, which is null until set_context runs.
	 */
	public synchronized int put_siginfo(long uin, long sub_appid, long create_time, long expire_time,
			byte[] st, byte[] st_key) {
		util.LOGD("put st sig:" + uin + "," + sub_appid + "," + create_time + "," + expire_time + ",,"
				+ util.buf_len(st) + "," + util.buf_len(st_key));
		return _account_sig_info_map.put_siginfo(uin, sub_appid, create_time, expire_time, st, st_key);
	}
	
	public synchronized WloginSigInfo get_siginfo(long uin, long sub_appid) {
		util.LOGD("get_siginfo", "uin=" + uin + "appid=" + sub_appid);
		return _account_sig_info_map.get_siginfo(uin, sub_appid);
	}
	
	public synchronized void refresh_all_siginfo() {

		_account_sig_info_map.refresh_all_siginfo();
	}

	public synchronized WloginSimpleInfo get_simpleinfo(long uin) {

		return _account_sig_info_map.get_simpleinfo(uin);
	}
	
	public synchronized void remove_account(String account) {
		_account_sig_info_map.remove_account(account);
	}
	
	/**
	 * Returns null both when the account is unknown and when its stored uin is 0.
	 */
	public synchronized Long get_account(String account) {
		UinInfo uin_info = _account_sig_info_map.get_account(account, true);
		if(uin_info != null && uin_info._uin.longValue()!= 0) return uin_info._uin;
		return null;
	}

	public synchronized UinInfo get_accountMore(String account) {
	    return _account_sig_info_map.get_account(account, false);
	}
	
	public synchronized String get_userAccount(long uin) {
		return _account_sig_info_map.get_account(uin);
	}
	
	public synchronized List get_all_logined_account() {
		List account_list = new ArrayList();
		return _account_sig_info_map.get_all_logined_account(true);
	}
		
	 public synchronized int put_siginfo(long uin, long sub_appid, byte[][] appid_bytes_list,
								long LoginTime, long LastRefreshTicketTime
								,long ExpireTime, long tgt_create_time, long tgt_expire_time
								, byte[] tgt, byte[] stgt
								, byte[] main_sig, byte[] sig_session
								, byte[][] reserve_info
								, byte[] register_info1
								, byte[] register_info2
								, byte[] register_info3
								, byte[] register_info4
								, byte[] Face
								, byte[] register_info5
								, byte[] register_info6
								, byte[] register_info7
								, byte[] PSKey
								, byte[] SuperKey
								, byte[] ClientKey
								, byte[] extra_sig
								, byte[][] map_vkey
                                        , long[] time_list
                                        , int flag
	 			) {
		return _account_sig_info_map.put_siginfo(uin, sub_appid, appid_bytes_list, LoginTime, LastRefreshTicketTime,
				ExpireTime, tgt_create_time, tgt_expire_time,
				tgt, stgt,
				main_sig, sig_session, 
				reserve_info,
				register_info1,
				register_info2,
				register_info3,
				register_info4,
				Face,
				register_info5,
                register_info6,
                register_info7,
				PSKey,
				SuperKey,
				ClientKey,
				extra_sig,
                    map_vkey,
                    time_list,
				flag);
	}

	public synchronized int put_randseed(long uin, long sub_appid, byte[] rand_seed) {
		return _account_sig_info_map.put_randseed(uin, sub_appid, rand_seed);
	}

	public synchronized void clear_sig(long uin, long sub_appid) {
		_account_sig_info_map.clear_sig(uin, sub_appid);
	}

	/**
	 * Same as the three-argument form with enb set to true.
	 */
	public synchronized void put_account(String user, Long uin) {
		_account_sig_info_map.put_account(user, uin, true);
	}
	public synchronized void put_account(String user, Long uin, boolean enb) {
		_account_sig_info_map.put_account(user, uin, enb);
	}
	public synchronized void clear_account(String user) {
		_account_sig_info_map.clear_account(user);
	}

	/**
	 * Finds this process's name by matching its pid against the running app processes. It returns
	 * an empty string if no entry matches or if anything throws, for example when _context has not
	 * been set yet.
	 */
	public static String get_processinfo() {
		String procname = "";
		
		try 
		{
			int my_pid = android.os.Process.myPid();
			ActivityManager proc_am = (ActivityManager) _context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> proc_list = proc_am
					.getRunningAppProcesses();
			
			for (ActivityManager.RunningAppProcessInfo proc : proc_list) {
				if (proc.pid == my_pid) {
					procname = proc.processName;
					break;
				}
			}
			
		}catch(Throwable e) {
			util.printThrowable(e, _context, "");
		}
		
		return procname;
	}

}
