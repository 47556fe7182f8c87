/*
 * Builds the body of a command-6 registration request. get_request wraps the phone number and an
 * encrypted token, and get_encrypt_token builds that token as a header followed by five or ten
 * TLVs, each with a one-byte tag and a one-byte length, then encrypts it. Each buffer size is
 * computed before anything is written, so it must match the bytes written exactly. The key is the
 * MD5 of the caller's token, or reg_status.STATIC_KEY when no token is given.
 */
package oicq.wlogin_sdk.register;

import oicq.wlogin_sdk.tools.MD5;
import oicq.wlogin_sdk.tools.cryptor;
import oicq.wlogin_sdk.tools.util;

public class reg_request_get_account extends reg_request {

    public reg_request_get_account() {
        this._cmd = 6;
    }

    /**
     * Arguments pass by position: DeviceInfo fills device_key, role fills client_key, deviceKind
     * fills client_type and OSver fills register_proxy_device_info. The body is [tel
     * length][tel][token length][encrypted token], and it goes to the inherited one-argument
     * get_request.
     */
    public byte[] get_request(byte[] tel, byte[] token, byte[] TGT, byte[] DeviceInfo, int imgType, byte[] imgData, byte[] userinfo, boolean isResendMsg, byte[] role, long deviceKind, byte[] OSver, int smsAppId) {
        byte[] encrypted_token = get_encrypt_token(tel, token, TGT, DeviceInfo, imgType, imgData, userinfo, isResendMsg, role, deviceKind, OSver, smsAppId);
        // Two length bytes plus both payloads. Each length is stored in one byte, so tel and the
        // encrypted token must each be shorter than 256 bytes for the stored length to be exact.
        this._body_len = tel.length + 1 + 1 + encrypted_token.length;
        byte[] body_buf = new byte[this._body_len];
        int body_offset = 0;
        util.int8_to_buf(body_buf, body_offset, tel.length);
        body_offset++;
        System.arraycopy(tel, 0, body_buf, body_offset, tel.length);
        body_offset += tel.length;
        util.int8_to_buf(body_buf, body_offset, encrypted_token.length);
        body_offset++;
        System.arraycopy(encrypted_token, 0, body_buf, body_offset, encrypted_token.length);
        return get_request(body_buf);
    }

    /**
     * tel, TGT and imgData must be non-null, and register_proxy_device_info must be too when
     * isResendMsg is set. Only userinfo, device_key and client_key are replaced by empty arrays.
     */
    public byte[] get_encrypt_token(byte[] tel, byte[] token, byte[] TGT, byte[] device_key, int imgType, byte[] imgData, byte[] userinfo, boolean isResendMsg, byte[] client_key, long client_type, byte[] register_proxy_device_info, int smsAppId) {
        int plain_token_size;
        byte[] tlv_body;
        if (userinfo == null) {
            userinfo = new byte[0];
        }
        if (device_key == null) {
            device_key = new byte[0];
        }
        if (client_key == null) {
            client_key = new byte[0];
        }
        // The plain form has five TLVs (tags 1, 5, 6, 8 and 15); the resend form adds tags 9, 10,
        // 11, 13 and 14, for ten.
        int tlv_num = 5;
        if (isResendMsg) {
            tlv_num = 10;
            // Each TLV costs two bytes of tag and length plus its value. TGT is counted twice
            // because tag 11 repeats it.
            plain_token_size = tel.length + 1 + 1 + TGT.length + 1 + 1 + 2 + imgData.length + 2 + userinfo.length + 2 + device_key.length + 2 + 1 + 2 + 1 + 2 + client_key.length + 2 + TGT.length + 2 + 4 + 2 + register_proxy_device_info.length + 2 + 4;
        } else {
            // Example: an 11-byte tel, a 16-byte TGT, and empty imgData, userinfo and device_key
            // give 11+16+4 header bytes plus 2+2+2+3+6 for the TLVs, so 46 bytes.
            plain_token_size = tel.length + 1 + 1 + TGT.length + 1 + 1 + 2 + imgData.length + 2 + userinfo.length + 2 + device_key.length + 2 + 1 + 2 + 4;
        }
        byte[] plain_token_buf = new byte[plain_token_size];
        // Header: tel, TGT, image type and TLV count; then TLVs with a one-byte tag and a one-byte length
        int plain_offset = 0;
        util.int8_to_buf(plain_token_buf, plain_offset, tel.length);
        plain_offset++;
        System.arraycopy(tel, 0, plain_token_buf, plain_offset, tel.length);
        plain_offset += tel.length;
        util.int8_to_buf(plain_token_buf, plain_offset, TGT.length);
        plain_offset++;
        System.arraycopy(TGT, 0, plain_token_buf, plain_offset, TGT.length);
        plain_offset += TGT.length;
        util.int8_to_buf(plain_token_buf, plain_offset, imgType);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, tlv_num);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, 1);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, imgData.length);
        plain_offset++;
        System.arraycopy(imgData, 0, plain_token_buf, plain_offset, imgData.length);
        plain_offset += imgData.length;
        util.int8_to_buf(plain_token_buf, plain_offset, 5);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, userinfo.length);
        plain_offset++;
        System.arraycopy(userinfo, 0, plain_token_buf, plain_offset, userinfo.length);
        plain_offset += userinfo.length;
        util.int8_to_buf(plain_token_buf, plain_offset, 6);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, device_key.length);
        plain_offset++;
        System.arraycopy(device_key, 0, plain_token_buf, plain_offset, device_key.length);
        plain_offset += device_key.length;
        // Tag 8 holds a single byte of value 1; the resend path uses the same shape for tag 9.
        util.int8_to_buf(plain_token_buf, plain_offset, 8);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, 1);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, 1);
        plain_offset++;
        // Tag 15 is written before the resend-only TLVs, so smsAppId sits at the same offset in
        // both forms.
        util.int8_to_buf(plain_token_buf, plain_offset, 15);
        plain_offset++;
        util.int8_to_buf(plain_token_buf, plain_offset, 4);
        plain_offset++;
        util.int32_to_buf(plain_token_buf, plain_offset, smsAppId);
        plain_offset += 4;
        if (isResendMsg) {
            util.int8_to_buf(plain_token_buf, plain_offset, 9);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, 1);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, 1);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, 10);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, client_key.length);
            plain_offset++;
            System.arraycopy(client_key, 0, plain_token_buf, plain_offset, client_key.length);
            plain_offset += client_key.length;
            util.int8_to_buf(plain_token_buf, plain_offset, 11);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, TGT.length);
            plain_offset++;
            System.arraycopy(TGT, 0, plain_token_buf, plain_offset, TGT.length);
            plain_offset += TGT.length;
            util.int8_to_buf(plain_token_buf, plain_offset, 13);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, 4);
            plain_offset++;
            // client_type is a long, but only four bytes are reserved for it.
            util.int64_to_buf32(plain_token_buf, plain_offset, client_type);
            plain_offset += 4;
            util.int8_to_buf(plain_token_buf, plain_offset, 14);
            plain_offset++;
            util.int8_to_buf(plain_token_buf, plain_offset, register_proxy_device_info.length);
            plain_offset++;
            // The offset is not advanced here because nothing follows.
            System.arraycopy(register_proxy_device_info, 0, plain_token_buf, plain_offset, register_proxy_device_info.length);
        }
        // Key: MD5 of the token, or the static key when no token is given
        if (token == null || token.length <= 0) {
            tlv_body = reg_status.STATIC_KEY.getBytes();
        } else {
            tlv_body = MD5.toMD5Byte(token);
        }
        // The ciphertext length, not plain_token_size, is what get_request stores as the token
        // length.
        return cryptor.encrypt(plain_token_buf, 0, plain_token_buf.length, tlv_body);
    }
}
