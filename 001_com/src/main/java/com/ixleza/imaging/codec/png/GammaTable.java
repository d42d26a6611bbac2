/*
 * Builds lookup tables that map PNG samples through the combined file and display gamma, then
 * rewrites pixel rows through them. The constructor builds either a 256-byte 8-bit table or a 256
 * by 256 16-bit table. processRow then applies the table per channel and copies alpha unchanged.
 * When no table exists, the input row itself is returned.
 */
package com.ixleza.imaging.codec.png;

/**
 * Represents a pre-calculated table of gamma values.
 */
class GammaTable {
    boolean gammaApplied;
    byte[] lookup8;
    /**
     * Indexed as [position & 255][position >> 8] for a 16-bit position, as filled by
     * buildLookup16.
     */
    int[][] lookup16;
    int bitDepth;
    ColorType colorType;
    byte[] rowBuffer;

    // Message texts are stored XOR-encoded and decoded on class load.
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public GammaTable(double gamma, double displayGamma, int bitDepth, ColorType colorType) {
        this.colorType = colorType;
        this.bitDepth = bitDepth;
        // Only non-paletted images at depth 8 or 16 get a table. For any other image, both lookups
        // stay null and processRow returns rows untouched.
        this.gammaApplied = colorType != ColorType.PALETTED && (bitDepth == 8 || bitDepth == 16);

        if (gammaApplied) {
            if (bitDepth == 8) {
                this.lookup8 = buildLookup8(gamma, displayGamma);
            } else if (bitDepth == 16) {
                this.lookup16 = buildLookup16(gamma, displayGamma);
            } else {
                throw new IllegalArgumentException(MESSAGES[0]);
            }
        }
    }

    private static byte[] buildLookup8(double gamma, double displayGamma) {
        byte[] lookup = new byte[256];

        double exponent;

        // A gamma at or below 0.000001 falls back to exponent 1, which gives an identity table.
        // For gamma 1 and display gamma 2.2, the exponent is about 0.4545.
        if (gamma > 0.000001)
            exponent = 1 / (gamma * displayGamma);
        else
            exponent = 1;

        for (int i = 0; i < 256; i++) {
            double level = Math.pow(i / 255.0, exponent);
            // Adding 0.5 rounds to nearest. With exponent 0.4545, input 128 gives 0.731 * 255 +
            // 0.5 = 186.9, which is stored as 186.
            lookup[i] = (byte) (level * 255 + 0.5);
        }

        return lookup;
    }

    private static int[][] buildLookup16(double gamma, double displayGamma) {
        int[][] lookup = new int[256][256];

        // With a display gamma of exactly 1, no table is returned, so 16-bit rows pass through
        // unchanged.
        if (displayGamma == 1)
            return null;

        // This is the reciprocal of the 8-bit exponent, which reduces to gamma * displayGamma, or
        // 1 for a near-zero gamma.
        double inverseExponent = 1 / (gamma > 0.000001 ? 1 / (gamma * displayGamma) : 1);

        int minPos = 0;
        for (int i = 0; i < 256; i++) {
            double level = Math.pow((i + 0.5) / 256.0, inverseExponent);

            // Each output level i claims every 16-bit position up to highPos. With an inverse
            // exponent of 1, level 0 covers positions 0 to 128, since 0.5 / 256 * 65536 = 128.
            int highPos = (int) (level * 65536);

            for (; minPos <= highPos; minPos++) {
                // minPos carries across levels, so positions fill in increasing order without
                // overlap. i | (i << 8) repeats the level in both bytes, so 0x12 becomes 0x1212.
                lookup[minPos & 255][minPos >> 8] = i | (i << 8);
            }
        }

        // Positions past the last level's highPos get the full-scale value.
        for (int j = minPos; j < 65536; j++) {
            lookup[j & 255][j >> 8] = 0xFFFF;
        }

        return lookup;
    }

    public byte[] processRow(byte[] row) {
        // The first row fixes the size of the shared buffer, and a later row of another length is
        // rejected. The returned buffer is overwritten by the next call.
        if (rowBuffer == null) {
            this.rowBuffer = new byte[row.length];
        } else if (rowBuffer.length != row.length) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }

        return processRow(row, this.rowBuffer);
    }

    /**
     * Any depth other than 8 takes the 16-bit branch.
     */
    public byte[] processRow(byte[] row, byte[] outBuffer) {
        if (bitDepth == 8) {
            if (lookup8 == null)
                return row;

            applyGamma8(row, outBuffer);
        } else {
            if (lookup16 == null)
                return row;

            applyGamma16(row, outBuffer);
        }

        return outBuffer;
    }

    private void applyGamma8(byte[] row, byte[] out) {
        switch (colorType) {
            case GRAY:
            case RGB:
            case PALETTED:
                for (int i = 0; i < row.length; i++) {
                    int value = row[i] & 0xFF;
                    out[i] = lookup8[value];
                }
                break;
            case GRAY_ALPHA:
                // Gray-alpha rows alternate gray and alpha bytes, so only even indices are looked
                // up.
                for (int i = 0; i < row.length; i += 2) {
                    int value = row[i] & 0xFF;
                    out[i] = lookup8[value];
                    out[i + 1] = row[i + 1]; // copy the alpha
                }
                break;
            case RGB_ALPHA:
                for (int i = 0; i < row.length; i++) {
                    // Every fourth byte, where i & 3 is 3, is alpha and is copied as is.
                    if ((i & 3) != 3) {
                        int value = row[i] & 0xFF;
                        out[i] = lookup8[value];
                    } else {
                        out[i] = row[i];
                    }
                }
                break;
            default:
                throw new IllegalArgumentException(MESSAGES[1]);
        }
    }

    private void applyGamma16(byte[] row, byte[] out) {
        switch (colorType) {
            case GRAY:
            case RGB:
            case PALETTED:
                // i counts two-byte samples, not bytes.
                for (int i = 0; i < row.length / 2; i++) {
                    int low = row[2 * i + 0] & 0xFF;
                    int high = row[2 * i + 1] & 0xFF;
                    int value = lookup16[high][low];
                    writeSample16(out, i, value);
                }
                break;
            case GRAY_ALPHA:
                // Stepping by two samples keeps i on the gray sample of each pair, while the alpha
                // sample at i + 1 is copied.
                for (int i = 0; i < row.length / 2; i += 2) {
                    int low = row[2 * i + 0] & 0xFF;
                    int high = row[2 * i + 1] & 0xFF;
                    writeSample16(out, i, lookup16[high][low]);
                    writeSample16(out, i + 1, readSample16(row, i + 1));
                }
                break;
            case RGB_ALPHA:
                for (int i = 0; i < row.length / 2; i++) {
                    if ((i & 3) != 3) {
                        int low = row[2 * i + 0] & 0xFF;
                        int high = row[2 * i + 1] & 0xFF;
                        int value = lookup16[high][low];
                        writeSample16(out, i, value);
                    } else {
                        writeSample16(out, i, readSample16(row, i));
                    }
                }
                break;
            default:
                throw new IllegalArgumentException(MESSAGES[3]);
        }
    }

    /**
     * Both sample helpers treat the first byte of a sample as the high byte.
     */
    private int readSample16(byte[] row, int i) {
        return (((row[2*i] & 0xFF) << 8) | (row[2*i+1] & 0xFF));
    }

    private void writeSample16(byte[] row, int i, int value) {
        row[2*i+1] = (byte)(value & 0xFF);
        row[2*i] = (byte)((value >> 8) & 0xFF);                    
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
