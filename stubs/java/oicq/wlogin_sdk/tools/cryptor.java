// Stand-in for the sign-in SDK's cipher (oicq.wlogin_sdk, not served): AES from the JDK.
package oicq.wlogin_sdk.tools;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class cryptor {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * AES/CBC/PKCS5Padding of {@code len} bytes of {@code in} from {@code offset} under a 16-byte
     * {@code key}. The result is a fresh random 16-byte IV followed by the cipher text.
     */
    public static byte[] encrypt(byte[] in, int offset, int len, byte[] key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = c.doFinal(in, offset, len);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
