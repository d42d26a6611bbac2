/*
 * Holds the gamma value of a PNG gAMA chunk. It converts between a double and the chunk's
 * four-byte big-endian integer, which stores gamma times 100000, in both directions.
 */
package com.ixleza.imaging.codec.png;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents a PNG gamma value in the header.
 */
class GammaChunk {
    private double gamma;

    // Message texts are stored XOR-encoded and decoded on class load.
    private static final String[] MESSAGES = {
            decode(""),
            decode("")
    };

    public GammaChunk(double gamma) {
        this.gamma = gamma;
    }

    public GammaChunk(ImageInputStream stream, PngChunk chunk) throws IOException {
        // The type is checked before the size, and no data is read until both checks pass.
        if (chunk.getType() != ChunkTypes.gAMA)
            throw new IllegalArgumentException(MESSAGES[1]);

        if (chunk.getDataSize() != 4)
            throw new IllegalArgumentException(MESSAGES[0]);

        byte[] gammaData = chunk.readChunkData(stream);
        ByteBuffer buffer = ByteBuffer.wrap(gammaData).order(ByteOrder.BIG_ENDIAN);

        // The stored integer is divided by 100000, so 45455 gives a gamma of 0.45455.
        this.gamma = ((double) buffer.getInt()) / 100000;
    }

    public final PngChunk toChunkDescriptor() {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        // The cast truncates toward zero, so digits beyond the fifth decimal place are lost when
        // writing.
        buffer.putInt((int) (this.gamma * 100000));

        return new PngChunk(ChunkTypes.gAMA, buffer.array());
    }

    public final double getGamma() {
        return this.gamma;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
