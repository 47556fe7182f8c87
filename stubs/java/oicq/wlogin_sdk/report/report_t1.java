// Stand-in for the sign-in SDK's login report (oicq.wlogin_sdk, not served): request_global only
// creates and holds one.
package oicq.wlogin_sdk.report;

import java.io.Serializable;

public class report_t1 implements Serializable {
	private static final long serialVersionUID = 1L;
}
