/*
 * Collects the packed one-bit rows pushed through onPush and, at onEnd, turns them into CCITT
 * Group 4 data: it writes a TIFF with the JDK's TIFF plugin and cuts the single strip out of that
 * file. The strip is pushed to the next stream, and that push's result is what onEnd returns.
 * setWidth and setHeight must be called before onEnd because they size the image. onBegin clears
 * any bytes left from an earlier run.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes the rows of a one-bit image pushed into it, each row starting on a byte, as
 * CCITTFaxDecode Group 4 data (K -1) in which a 1 bit is black; it hands the data on when it
 * ends. The JDK's TIFF writer codes the image in one strip, which is the data.
 */
@AtalaInternal
public class MLPushWriteStreamCCITT extends PushStream {
	private final ByteArrayOutputStream bits = new ByteArrayOutputStream();
	private int width;
	private int height;

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	@Override
	protected int onPush(byte[] buf, int ofs, int len) {
		bits.write(buf, ofs, len);
		return len;
	}

	@Override
	protected void onBegin() {
		bits.reset();
	}

	@Override
	protected long onEnd() {
		// Palette entry 0 is white and entry 1 is black, so the 1 bits pushed in become black
		// pixels.
		byte[] whiteIsZero = { (byte) 255, 0 };
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
				new IndexColorModel(1, 2, whiteIsZero, whiteIsZero, whiteIsZero));
		byte[] rows = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		// A TYPE_BYTE_BINARY raster pads each row to whole bytes, which matches the pushed layout;
		// width 10 and height 3 take 2 bytes per row, 6 in all. Extra pushed bytes are dropped,
		// and missing ones stay 0, which is white.
		System.arraycopy(bits.toByteArray(), 0, rows, 0, Math.min(rows.length, bits.size()));
		try {
			byte[] tiff = writeTiff(image);
			ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
			try {
				ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff));
				reader.setInput(in);
				TIFFDirectory ifd = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
				// The TIFF is read back only to learn where its one strip starts and how many
				// bytes it holds.
				int offset = (int) ifd.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
				int count = (int) ifd.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLong(0);
				return getNext().push(tiff, offset, count);
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			// The IOException is turned into an unchecked PdfException that carries its message.
			throw new PdfException("CCITT encoding failed: " + e.getMessage());
		}
	}

	// a one-page TIFF, CCITT T.6, with all the rows in one strip
	private byte[] writeTiff(BufferedImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionType("CCITT T.6");
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
			TIFFDirectory ifd = TIFFDirectory.createFromMetadata(metadata);
			TIFFTag rowsPerStrip = BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP);
			// Setting rows per strip to the image height makes the writer put the whole image in
			// one strip, so that strip is the complete coded image.
			ifd.addTIFFField(new TIFFField(rowsPerStrip, TIFFTag.TIFF_LONG, 1, new long[] { height }));
			ByteArrayOutputStream tiff = new ByteArrayOutputStream();
			ImageOutputStream out = ImageIO.createImageOutputStream(tiff);
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, ifd.getAsMetadata()), param);
			// Closing the image output stream flushes it into the byte array before the bytes are
			// taken.
			out.close();
			return tiff.toByteArray();
		} finally {
			writer.dispose();
		}
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
