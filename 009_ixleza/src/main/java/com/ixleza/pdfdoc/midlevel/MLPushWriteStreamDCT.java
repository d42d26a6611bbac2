package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes the 8-bit samples pushed into it, the rows of an image of one (gray), three (RGB)
 * or four (CMYK) channels, as DCTDecode (JPEG) data, which it hands on when it ends. The JDK's
 * JPEG writer codes the image.
 */
@AtalaInternal
public class MLPushWriteStreamDCT extends PushStream {
	private final ByteArrayOutputStream samples = new ByteArrayOutputStream();
	private int width;
	private int height;
	private int channelsPerPixel = 3;
	private int quality = 80;

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setChannelsPerPixel(int channelsPerPixel) {
		this.channelsPerPixel = channelsPerPixel;
	}

	/**
	 * @param quality the JPEG quality, 1 to 100
	 */
	public final void setQuality(int quality) {
		this.quality = quality;
	}

	@Override
	protected int onPush(byte[] buf, int ofs, int len) {
		samples.write(buf, ofs, len);
		return len;
	}

	@Override
	protected void onBegin() {
		samples.reset();
	}

	@Override
	protected long onEnd() {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			DataBufferByte data = new DataBufferByte(samples.toByteArray(), samples.size());
			int[] bands = new int[channelsPerPixel];
			for (int i = 0; i < bands.length; i++)
				bands[i] = i;
			Raster raster = Raster.createInterleavedRaster(data, width, height, width * channelsPerPixel,
					channelsPerPixel, bands, null);
			IIOImage image;
			if (channelsPerPixel == 3) {
				// as an image, so that the writer turns RGB into YCbCr
				BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
				rgb.getRaster().setRect(raster);
				image = new IIOImage(rgb, null, null);
			} else {
				image = new IIOImage(raster, null, null);
			}
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality / 100f);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageOutputStream out = ImageIO.createImageOutputStream(jpeg);
			writer.setOutput(out);
			writer.write(null, image, param);
			out.close();
			return getNext().push(jpeg.toByteArray());
		} catch (IOException e) {
			throw new PdfException("DCT encoding failed: " + e.getMessage());
		} finally {
			writer.dispose();
		}
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
