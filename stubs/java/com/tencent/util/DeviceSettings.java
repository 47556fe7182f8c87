package com.tencent.util;

/**
 * Stand-in for the imaging engine's per-device settings (com.tencent.util.DeviceSettings). The
 * stand-in engine has no lens filter for any device.
 */
public class DeviceSettings {

    private static final DeviceSettings instance = new DeviceSettings();

    public static DeviceSettings getInstance() {
        return instance;
    }

    public boolean isLensFilterEnabled() {
        return false;
    }
}
