package com.tencent.ttpic.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 keys for caches.
 */
public class FileHashUtil {

    /**
     * The MD5 of the file's content in hex, so the same picture gives the same key wherever it is
     * stored. A file that cannot be read is keyed by its path instead.
     */
    public static String getHash(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new DigestInputStream(new FileInputStream(path), digest);
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // the digest stream reads into the digest
            }
            return FileUtils.toHex(digest.digest());
        } catch (IOException e) {
            return hash(path);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * The MD5 of text (UTF-8) in hex.
     */
    public static String hash(String text) {
        try {
            return FileUtils.md5Hex(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
