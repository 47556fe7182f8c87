// Stand-in for the sign-in SDK's signature of a signed-in account (oicq.wlogin_sdk, not served):
// the account it is for and the ticket the sign-in gave it.
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
	public String uin;
	byte[] ticket;
}
