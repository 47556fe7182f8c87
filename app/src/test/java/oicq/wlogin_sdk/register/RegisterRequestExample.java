/*
 * Nothing is asserted, so this passes unless building a packet throws. Each request is built once
 * with fixed arguments and handed straight to print, which puts a label and byte length before the
 * packet's hex.
 */
package oicq.wlogin_sdk.register;

import oicq.wlogin_sdk.tools.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README example, not one of the tests: builds each register request from sample input and prints
 * the packet in hex. Robolectric runs it because submit_mobile reads android.os.Build.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestExample {

    @Test
    public void printPackets() {
        byte[] tel = "13800138000".getBytes();
        byte[] tgt = "0123456789abcdef".getBytes();
        // First send: null token and resend false.
        print("get_account", new reg_request_get_account().get_request(tel, null, tgt, new byte[8], 1,
                "img".getBytes(), "alice".getBytes(), false, null, 7L, "15".getBytes(), 1600));
        // Resend: a token and resend true. Per RegisterRequestTest, this encrypts under the MD5 of
        // the token and carries ten TLVs instead of five.
        print("get_account (resend)", new reg_request_get_account().get_request(tel, "sms-token".getBytes(), tgt,
                new byte[8], 1, "img".getBytes(), "alice".getBytes(), true, new byte[4], 7L, "15".getBytes(), 1600));
        print("query_msg_status", new reg_request_query_msg_status().get_request(tel, "msgchk".getBytes()));
        // The two null arguments leave the four app-sign bytes zero, as
        // submitMobileBodyEndsWithFiveTlvs checks.
        print("submit_mobile", new reg_request_submit_mobile().get_request("smstoken".getBytes(), new byte[16],
                new byte[3], 86, 0, 0, 1600L, 5L, null, "phone".getBytes(), "1.0".getBytes(), null, 1700000000L,
                new byte[16], "15".getBytes()));
    }

    static void print(String name, byte[] packet) {
        System.out.println(name + " (" + packet.length + " bytes): " + util.buf_to_string(packet));
    }
}
