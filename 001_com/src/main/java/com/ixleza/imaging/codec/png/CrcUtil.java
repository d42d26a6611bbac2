package com.ixleza.imaging.codec.png;

import java.util.zip.CRC32;

/**
 * The CRC of a PNG chunk, taken over its type and data.
 */
final class CrcUtil {
    private CrcUtil() {
    }

    /**
     * @param type the chunk type
     * @param data the chunk data, or null when there is none
     */
    static int getCrc(int type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(new byte[] { (byte) (type >> 24), (byte) (type >> 16), (byte) (type >> 8), (byte) type });
        if (data != null)
            crc.update(data);
        return (int) crc.getValue();
    }
}
