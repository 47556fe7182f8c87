// Stand-in for the sign-in SDK's MD5 helper (oicq.wlogin_sdk, not served), on java.security.
package oicq.wlogin_sdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** The 16-byte MD5 digest of {@code data}. */
    public static byte[] toMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
