package com.tencent.ttpic.util;

import net.jpountz.lz4.LZ4Factory;

import java.nio.ByteBuffer;

/**
 * LZ4 block compression of request bodies. A compressed body is the original length (4 bytes, big
 * endian) followed by one LZ4 block.
 */
public class Lz4Utils {

    private static final LZ4Factory FACTORY = LZ4Factory.fastestJavaInstance();

    /**
     * Compresses the first length bytes of data with the high-compression LZ4 coder.
     */
    public static byte[] compressHigh(byte[] data, int length) {
        byte[] block = FACTORY.highCompressor().compress(data, 0, length);
        return ByteBuffer.allocate(4 + block.length).putInt(length).put(block).array();
    }

    /**
     * The original bytes of a body made by compressHigh.
     */
    public static byte[] decompress(byte[] compressed) {
        ByteBuffer buffer = ByteBuffer.wrap(compressed);
        int length = buffer.getInt();
        return FACTORY.fastDecompressor().decompress(compressed, 4, length);
    }
}
