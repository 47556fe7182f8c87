package com.tencent.ttpic.util;

/**
 * Decoding of material config files read as ".dat". The configs that ship with this project are
 * stored as plain JSON, so their bytes are returned as they are.
 */
public class Coffee {

    public static byte[] transform(byte[] data) {
        return data;
    }
}
