/*
 * Builds the command-10 request body that submits a mobile number. It writes fixed device and app
 * fields, with each variable field after a one-byte length, then a count byte and five TLVs with
 * one-byte tags and lengths. The OS release string is read from android.os.Build at call time.
 * _body_len must equal the bytes written, so adding or resizing a field means changing both the
 * size sum and the write sequence.
 */
package oicq.wlogin_sdk.register;

import android.os.Build;

import oicq.wlogin_sdk.tools.util;

public class reg_request_submit_mobile extends reg_request {
    public reg_request_submit_mobile() {
        this._cmd = 10;
    }

    /**
     * smstoken, uuid, tlv_0172, devicetype, apkVercode, KeyAuto and OSVersion must be non-null.
     * Only uin defaults to empty, and appSign to four zero bytes. country_code, area_code and tel
     * are each written into a single byte.
     */
    public byte[] get_request(byte[] smstoken, byte[] uuid, byte[] tlv_0172, int country_code, int area_code, int tel, long appid, long ssoversion, byte[] appSign, byte[] devicetype, byte[] apkVercode, byte[] uin, long ctime, byte[] KeyAuto, byte[] OSVersion) {
        String sysVer = Build.VERSION.RELEASE;
        if (uin == null) {
            uin = new byte[0];
        }
        // The fixed bytes sum to 41: the length bytes, the os type, three one-byte codes, four
        // bytes each for appid and appSign, the TLV count, and 2, 10, 2, 2 and 6 for the TLVs.
        // With sysVer "12" and every other array empty, the body is 43 bytes.
        this._body_len = smstoken.length + 1 + 1 + 1 + sysVer.length() + 1 + uuid.length + 1 + tlv_0172.length + 1 + 1 + 1 + 4 + 4 + 1 + devicetype.length + 1 + apkVercode.length + 1 + (uin.length + 2) + 6 + 10 + (KeyAuto.length + 2) + (OSVersion.length + 2);
        byte[] body_buf = new byte[this._body_len];
        int body_offset = 0;
        util.int8_to_buf(body_buf, body_offset, smstoken.length);
        body_offset++;
        System.arraycopy(smstoken, 0, body_buf, body_offset, smstoken.length);
        body_offset += smstoken.length;
        util.int8_to_buf(body_buf, body_offset, this._os_type);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, sysVer.length());
        body_offset++;
        // Copies sysVer.length() bytes, which is the character count, from the encoded string.
        System.arraycopy(sysVer.getBytes(), 0, body_buf, body_offset, sysVer.length());
        body_offset += sysVer.length();
        util.int8_to_buf(body_buf, body_offset, uuid.length);
        body_offset++;
        System.arraycopy(uuid, 0, body_buf, body_offset, uuid.length);
        body_offset += uuid.length;
        util.int8_to_buf(body_buf, body_offset, tlv_0172.length);
        body_offset++;
        System.arraycopy(tlv_0172, 0, body_buf, body_offset, tlv_0172.length);
        body_offset += tlv_0172.length;
        util.int8_to_buf(body_buf, body_offset, country_code);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, area_code);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, tel);
        body_offset++;
        // appid is a long, stored in four bytes.
        util.int64_to_buf32(body_buf, body_offset, appid);
        body_offset += 4;
        // Four-byte field; zero when absent or of another length
        if (appSign != null && appSign.length == 4) {
            System.arraycopy(appSign, 0, body_buf, body_offset, 4);
        } else {
            util.int32_to_buf(body_buf, body_offset, 0);
        }
        body_offset += 4;
        util.int8_to_buf(body_buf, body_offset, devicetype.length);
        body_offset++;
        System.arraycopy(devicetype, 0, body_buf, body_offset, devicetype.length);
        body_offset += devicetype.length;
        util.int8_to_buf(body_buf, body_offset, apkVercode.length);
        body_offset++;
        System.arraycopy(apkVercode, 0, body_buf, body_offset, apkVercode.length);
        body_offset += apkVercode.length;
        // TLVs with a one-byte tag and a one-byte length
        util.int8_to_buf(body_buf, body_offset, 5);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, 1);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, uin.length);
        body_offset++;
        System.arraycopy(uin, 0, body_buf, body_offset, uin.length);
        body_offset += uin.length;
        util.int8_to_buf(body_buf, body_offset, 2);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, 8);
        body_offset++;
        // ctime takes a full eight bytes, unlike appid and ssoversion.
        util.int64_to_buf(body_buf, body_offset, ctime);
        body_offset += 8;
        util.int8_to_buf(body_buf, body_offset, 3);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, KeyAuto.length);
        body_offset++;
        System.arraycopy(KeyAuto, 0, body_buf, body_offset, KeyAuto.length);
        body_offset += KeyAuto.length;
        util.int8_to_buf(body_buf, body_offset, 4);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, OSVersion.length);
        body_offset++;
        System.arraycopy(OSVersion, 0, body_buf, body_offset, OSVersion.length);
        body_offset += OSVersion.length;
        util.int8_to_buf(body_buf, body_offset, 13);
        body_offset++;
        util.int8_to_buf(body_buf, body_offset, 4);
        body_offset++;
        // This is the last field, so the offset is not advanced.
        util.int64_to_buf32(body_buf, body_offset, ssoversion);
        return get_request(body_buf);
    }
}
