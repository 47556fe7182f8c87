// Stand-in for the sign-in SDK's account entry (oicq.wlogin_sdk, not served): the uin an account
// name maps to.
package oicq.wlogin_sdk.request;

public class UinInfo {
	public Long _uin;
	/** Whether the account was put as one to list (put_account's flag). */
	boolean _enable;

	UinInfo(Long uin, boolean enable) {
		_uin = uin;
		_enable = enable;
	}
}
