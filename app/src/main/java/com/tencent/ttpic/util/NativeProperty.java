package com.tencent.ttpic.util;

import android.os.Build;

/**
 * Whether the native imaging engine can run here: it is built for the ARM and x86 instruction
 * sets, so a device must offer one of those ABIs.
 */
public class NativeProperty {

    private static final String[] ENGINE_ABIS = { "armeabi-v7a", "arm64-v8a", "x86", "x86_64" };

    public static boolean isSupported() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return false;
        }
        for (String abi : abis) {
            for (String engineAbi : ENGINE_ABIS) {
                if (engineAbi.equals(abi)) {
                    return true;
                }
            }
        }
        return false;
    }
}
