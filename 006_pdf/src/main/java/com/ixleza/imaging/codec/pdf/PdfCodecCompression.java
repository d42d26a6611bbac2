package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

public class PdfCodecCompression  extends CodecCompression {
    private PdfCompressionType compression;
    private int jpegQuality;
    private double jpeg2000CompressionFactor;

    public PdfCodecCompression(PdfCompressionType compression) {
        setCompression(compression);
        setJpegQuality(80);
    }

    public PdfCodecCompression(PdfCompressionType compression, int jpegQuality) {
        this(compression);
        checkRange(PdfCodecCompression.strings[3], jpegQuality);
        this.jpegQuality = jpegQuality;
    }

    public PdfCodecCompression(PdfCompressionType compression, double jp2000CompFactor) {
        this(compression);
        this.jpeg2000CompressionFactor = jp2000CompFactor;
    }


    private void checkRange(String pName, int pValue) {

        if (pValue <= 0) {
            throw new IllegalArgumentException(pName+ PdfCodecCompression.strings[1]);
        }
        if (pValue > 100)
            throw new IllegalArgumentException(pName + PdfCodecCompression.strings[0]);

    }

	private static final String[] strings;

	// The messages are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0:
					chars[i] ^= 53;
					break;
				case 1:
					chars[i] ^= 96;
					break;
				case 2:
					chars[i] ^= 91;
					break;
				case 3:
					chars[i] ^= 75;
					break;
				default:
					chars[i] ^= 51;
					break;
				}
			}
			strings[index] = new String(chars).intern();
		}
	}

    public final PdfCompressionType getCompression() {
        return compression;
    }

    public final void setCompression(PdfCompressionType compress) {
        this.compression = compress;
    }

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int quality) {
        checkRange(PdfCodecCompression.strings[2], quality);
        this.jpegQuality = quality;
    }

    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double JpegCmpFactor) {
        this.jpeg2000CompressionFactor = JpegCmpFactor;
    }
}
