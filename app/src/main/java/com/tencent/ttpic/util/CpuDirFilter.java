package com.tencent.ttpic.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: "cpu" followed by digits only.
 */
class CpuDirFilter implements FileFilter {

    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CPU_DIR.matcher(file.getName()).matches();
    }
}
