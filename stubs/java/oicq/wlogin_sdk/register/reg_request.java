// Stand-in for the sign-in SDK's register request base (oicq.wlogin_sdk, not served): frames a
// register body as a packet. Written from the register requests that extend it.
package oicq.wlogin_sdk.register;

import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

/**
 * A packet is a 7-byte header, the body and an end byte: 0x02, the packet length (2 bytes), the
 * command (2 bytes), the body length (2 bytes), the body, 0x03. Numbers are big-endian.
 */
public class reg_request {
    public static final int HEAD_LEN = 7;

    /** Command of the request; each subclass sets its own. */
    protected int _cmd = 0;
    /** Length of the body handed to {@link #get_request(byte[])}; subclasses set it. */
    protected int _body_len = 0;
    /** Platform byte written into request bodies: this client runs on Android. */
    protected int _os_type = 2;

    /** Frames {@code body} (its first {@code _body_len} bytes) as a packet. */
    public byte[] get_request(byte[] body) {
        byte[] buf = new byte[HEAD_LEN + _body_len + 1];
        util.int8_to_buf(buf, 0, 0x02);
        util.int16_to_buf(buf, 1, buf.length);
        util.int16_to_buf(buf, 3, _cmd);
        util.int16_to_buf(buf, 5, _body_len);
        System.arraycopy(body, 0, buf, HEAD_LEN, _body_len);
        util.int8_to_buf(buf, buf.length - 1, 0x03);
        return buf;
    }

    /**
     * The phone number as a length-prefixed field, encrypted with the MD5 of {@code key}, or with
     * the static key when none is given.
     */
    public byte[] get_encrypt_token(byte[] tel, byte[] key) {
        byte[] plain = new byte[1 + tel.length];
        util.int8_to_buf(plain, 0, tel.length);
        System.arraycopy(tel, 0, plain, 1, tel.length);
        byte[] k = (key == null || key.length <= 0) ? reg_status.STATIC_KEY.getBytes() : MD5.toMD5Byte(key);
        return cryptor.encrypt(plain, 0, plain.length, k);
    }
}
