/*
 * Builds the command-3 request that queries message status. The phone number and the token that
 * the base class's get_encrypt_token derives from tel and key are each written after a one-byte
 * length, and the result goes to the inherited one-argument get_request.
 */
package oicq.wlogin_sdk.register;

import oicq.wlogin_sdk.tools.util;

public class reg_request_query_msg_status extends reg_request {
    public reg_request_query_msg_status() {
        this._cmd = 3;
    }

    public byte[] get_request(byte[] tel, byte[] key) {
        byte[] tlv_0018 = get_encrypt_token(tel, key);
        this._body_len = tel.length + 1 + 1 + tlv_0018.length;
        byte[] body_buf = new byte[this._body_len];
        int body_offset = 0;
        util.int8_to_buf(body_buf, body_offset, tel.length);
        body_offset++;
        System.arraycopy(tel, 0, body_buf, body_offset, tel.length);
        body_offset += tel.length;
        util.int8_to_buf(body_buf, body_offset, tlv_0018.length);
        body_offset++;
        System.arraycopy(tlv_0018, 0, body_buf, body_offset, tlv_0018.length);
        return get_request(body_buf);
    }
}
