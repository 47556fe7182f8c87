package com.tencent.ttpic.util.crypto;

/**
 * Decoding of material config files read in their encrypted form. No encrypted config ships with
 * this project and it holds no key, so the text is returned as it is.
 */
public class AesUtils {

    public static String decrypt(String text) {
        return text;
    }
}
