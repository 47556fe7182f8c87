// Stand-in for the sign-in SDK's TLV 0x150 (oicq.wlogin_sdk, not served): request_global only
// holds one.
package oicq.wlogin_sdk.tlv_type;

public class tlv_t150 {
}
