package com.tencent.ttpic.module.lazysnap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes data only when the file did not already exist. Any failure, including an IO error, is
 * silently dropped.
 */
final class WriteFileTask implements Runnable {
    final File file;
    final byte[] data;

    WriteFileTask(File file, byte[] data) {
        this.file = file;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            if (file.createNewFile()) {
                DataOutputStream output = null;
                boolean written = false;
                try {
                    output = new DataOutputStream(new FileOutputStream(file));
                    output.write(data);
                    output.close();
                    written = true;
                } finally {
                    if (!written) {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (Exception closeIgnored) {
                            }
                        }
                        file.delete();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
