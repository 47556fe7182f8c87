// Stand-in for the sign-in SDK's per-request state (oicq.wlogin_sdk, not served): request_global
// keeps one per sequence number.
package oicq.wlogin_sdk.request;

public class async_context {
}
