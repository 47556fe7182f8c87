/*
 * Each test builds one request with fixed arguments and passes the packet to body with the command
 * it must carry. It then reads the result at fixed or computed offsets, using field for
 * length-prefixed values and tags for the closing run of TLVs. The token part is undone with
 * decrypt before its fields are read. The get_account test runs twice, first send and resend,
 * which differ in key and TLV count.
 */
package oicq.wlogin_sdk.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bodies the register requests write: lengths, fields and TLVs (one-byte tag, one-byte length). */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestTest {
    static final byte[] TEL = "13800138000".getBytes();
    static final byte[] TGT = "0123456789abcdef".getBytes();

    @Test
    public void getAccountTokenHoldsFiveTlvsOrTenWhenResending() throws Exception {
        // Both branches share one body of assertions; only the token, key and expected tags
        // change.
        for (boolean resend : new boolean[] {false, true}) {
            byte[] token = resend ? "sms-token".getBytes() : null;
            // 6 is the command number get_account must write into the header.
            byte[] body = body(new reg_request_get_account().get_request(TEL, token, TGT, new byte[8], 1,
                    "img".getBytes(), "alice".getBytes(), resend, new byte[4], 7L, "15".getBytes(), 1600), 6);
            assertArrayEquals(TEL, field(body, 0));
            // The first send is encrypted with the fixed STATIC_KEY bytes, a resend with the
            // 16-byte MD5 of the token.
            byte[] key = resend ? MessageDigest.getInstance("MD5").digest(token) : reg_status.STATIC_KEY.getBytes();
            // The token field starts right after the tel field: one length byte plus 11 bytes
            // gives offset 12.
            byte[] plain = decrypt(field(body, 1 + TEL.length), key);
            assertArrayEquals(TEL, field(plain, 0));
            assertArrayEquals(TGT, field(plain, 1 + TEL.length));
            // Skips the tel and tgt fields with their length bytes: 2 + 11 + 16 = 29. The byte
            // there must be 1, and the next byte is the TLV count.
            int at = 2 + TEL.length + TGT.length;
            assertEquals(1, plain[at]);
            assertEquals(resend ? 10 : 5, plain[at + 1]);
            // Tags of the first send; a resend appends five more after them, in order.
            List<Integer> expected = new ArrayList<>(Arrays.asList(1, 5, 6, 8, 15));
            if (resend) {
                expected.addAll(Arrays.asList(9, 10, 11, 13, 14));
            }
            assertEquals(expected, tags(plain, at + 2));
        }
    }

    @Test
    public void submitMobileBodyEndsWithFiveTlvs() {
        byte[] body = body(new reg_request_submit_mobile().get_request("smstoken".getBytes(), new byte[16],
                new byte[3], 86, 0, 0, 1600L, 5L, null, "phone".getBytes(), "1.0".getBytes(), null, 1700000000L,
                new byte[16], "15".getBytes()), 10);
        // Skips eight bytes, then two single bytes, to reach the first length-prefixed field at
        // 10.
        int at = 8 + 1 + 1;
        at += 1 + body[at];                         // system version
        at += 1 + body[at];                         // uuid
        at += 1 + body[at];                         // tlv 0x172
        at += 3 + 4;                                // country, area, tel, app id
        // The OR is zero only when all four bytes are zero.
        assertEquals(0, body[at] | body[at + 1] | body[at + 2] | body[at + 3]);  // no app sign
        at += 4;
        at += 1 + body[at];                         // device type
        at += 1 + body[at];                         // apk version
        // A count byte of 5 sits just before the TLVs, which must then run to the end of the body.
        assertEquals(5, body[at]);
        assertEquals(Arrays.asList(1, 2, 3, 4, 13), tags(body, at + 1));
    }

    @Test
    public void queryMsgStatusSendsTheTelAndAToken() throws Exception {
        byte[] key = "msgchk".getBytes();
        byte[] body = body(new reg_request_query_msg_status().get_request(TEL, key), 3);
        assertArrayEquals(TEL, field(body, 0));
        // Unlike get_account, the key here is always the MD5 of the token argument.
        byte[] plain = decrypt(field(body, 1 + TEL.length), MessageDigest.getInstance("MD5").digest(key));
        assertArrayEquals(TEL, field(plain, 0));
    }

    /** Checks the packet header (command, lengths) and returns the body. */
    static byte[] body(byte[] packet, int cmd) {
        // Bytes 1 and 2 hold the whole packet length, big-endian. Masking with 0xff stops bytes of
        // 0x80 and above from sign-extending, so 0x01 0x2c reads as 300.
        assertEquals(packet.length, ((packet[1] & 0xff) << 8) | (packet[2] & 0xff));
        assertEquals(cmd, ((packet[3] & 0xff) << 8) | (packet[4] & 0xff));
        int len = ((packet[5] & 0xff) << 8) | (packet[6] & 0xff);
        // The body length leaves out the header and one final byte, so a packet of HEAD_LEN + len
        // + 1 bytes passes.
        assertEquals(packet.length - reg_request.HEAD_LEN - 1, len);
        return Arrays.copyOfRange(packet, reg_request.HEAD_LEN, reg_request.HEAD_LEN + len);
    }

    /** The length-prefixed field at {@code at}. */
    static byte[] field(byte[] buf, int at) {
        // The length byte is read unsigned. A field of 11 bytes at 0 spans bytes 1 to 11, and the
        // next field starts at 12.
        return Arrays.copyOfRange(buf, at + 1, at + 1 + (buf[at] & 0xff));
    }

    /** Tags of the TLVs from {@code at}, which must fill the buffer to its end. */
    static List<Integer> tags(byte[] buf, int at) {
        List<Integer> tags = new ArrayList<>();
        while (at < buf.length) {
            // The tag is read signed, so a tag of 0x80 or above would come back negative.
            tags.add((int) buf[at]);
            // Each TLV takes its tag byte, its length byte and length bytes of value.
            at += 2 + (buf[at + 1] & 0xff);
        }
        // A length that runs past the end leaves at beyond buf.length and fails here.
        assertEquals(buf.length, at);
        return tags;
    }

    static byte[] decrypt(byte[] token, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 bytes of the token are the IV; the rest is the ciphertext.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(token, 0, 16));
        return c.doFinal(token, 16, token.length - 16);
    }
}
