// Stand-in for the sign-in SDK's fast-login info (oicq.wlogin_sdk, not served): request_global
// only holds one.
package oicq.wlogin_sdk.request;

public class WFastLoginInfo {
}
