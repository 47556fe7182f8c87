// Stand-in for the sign-in SDK's listener (oicq.wlogin_sdk, not served): the answers that
// WtloginHelper gives on the main thread; each does nothing unless overridden. result 0 is
// success, 2 asks for the verify picture, others fail with errMsg.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public abstract class WtloginListener {

	public void OnGetStWithPasswd(String uin, long dwSrcAppid, int dwUinType, long dwSubAppid, String strAccount,
			WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
	}

	public void OnCheckPictureAndGetSt(String uin, byte[] data, WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
	}

	public void OnRefreshPictureData(String uin, WUserSigInfo wUserSigInfo, byte[] bCode, int result, ErrMsg errMsg) {
	}

	public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwSubAppid, int dwUinType, long dwAppidList,
			WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
	}
}
