// Stand-in for the sign-in SDK's ticket record (oicq.wlogin_sdk, not served): the tickets kept for
// one uin and app. Times are seconds since the epoch.
package oicq.wlogin_sdk.sharemem;

public class WloginSigInfo {
	public long _create_time;
	public long _expire_time;
	public byte[] _st;
	public byte[] _st_key;
	public long _login_time;
	public byte[] _tgt;
	public byte[] _stgt;
	public byte[] _main_sig;
	public byte[] _sig_session;
	public byte[] _face;
	public byte[] _rand_seed;
}
