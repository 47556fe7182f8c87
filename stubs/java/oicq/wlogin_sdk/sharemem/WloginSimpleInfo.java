// Stand-in for the sign-in SDK's account summary (oicq.wlogin_sdk, not served).
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
	public long _uin;
	public byte[] _face;

	public WloginSimpleInfo(long uin, byte[] img_url) {
		_uin = uin;
		_face = img_url;
	}
}
