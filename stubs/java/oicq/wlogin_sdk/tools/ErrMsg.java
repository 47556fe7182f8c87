// Stand-in for the sign-in SDK's error message (oicq.wlogin_sdk, not served): a title and a text.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private final String title;
	private final String message;

	public ErrMsg(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
