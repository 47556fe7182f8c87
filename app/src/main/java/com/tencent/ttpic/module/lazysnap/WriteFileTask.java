package com.tencent.ttpic.module.lazysnap;

import com.tencent.ttpic.util.StreamUtils;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes data only when the file did not already exist. Any failure, including an IO error, is
 * silently dropped; a file it could not write is deleted, so a later task writes it again.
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
                try {
                    output = new DataOutputStream(new FileOutputStream(file));
                    output.write(data);
                    output.close();
                } catch (Exception e) {
                    StreamUtils.closeQuietly(output);
                    file.delete();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
