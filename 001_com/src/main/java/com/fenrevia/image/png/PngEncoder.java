package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes PNG files with the JDK's PNG writer. When compressed, an 8-bit colour
 * image is first stored in the smallest lossless form (a palette of 256 colours
 * or fewer, gray, or colour without alpha when every pixel is opaque), and the
 * image is deflated at the highest level.
 */
public class PngEncoder {
    private boolean compressed;

    public void setCompressed(final boolean compressed) {
        this.compressed = compressed;
    }

    public void write(final BufferedImage image, final OutputStream out) throws IOException {
        final ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        final ImageWriteParam param = writer.getDefaultWriteParam();
        BufferedImage toWrite = image;
        if (compressed) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(0f);
            toWrite = reduce(image);
        }
        final ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(toWrite, null, null), param);
        } finally {
            writer.dispose();
            ios.close();
        }
    }

    /**
     * The same pixels in the smallest form that holds them. Samples that are not 8-bit sRGB would
     * change on the way through {@code getRGB}, so such an image keeps its own form.
     */
    private static BufferedImage reduce(final BufferedImage image) {
        if (!image.getColorModel().getColorSpace().isCS_sRGB() || image.getSampleModel().getSampleSize(0) > 8) {
            return image;
        }
        final int w = image.getWidth();
        final int h = image.getHeight();
        final int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        final Map<Integer, Integer> colors = new LinkedHashMap<>();
        boolean opaque = true;
        boolean gray = true;
        for (final int c : argb) {
            opaque &= c >>> 24 == 0xFF;
            gray &= ((c >> 16) & 0xFF) == (c & 0xFF) && ((c >> 8) & 0xFF) == (c & 0xFF);
            if (colors.size() <= 256 && !colors.containsKey(c)) {
                colors.put(c, colors.size());
            }
        }
        final BufferedImage reduced;
        if (colors.size() <= 256) {
            final int bits = colors.size() <= 2 ? 1 : colors.size() <= 4 ? 2 : colors.size() <= 16 ? 4 : 8;
            final int[] map = new int[colors.size()];
            for (final Map.Entry<Integer, Integer> e : colors.entrySet()) {
                map[e.getValue()] = e.getKey();
            }
            final IndexColorModel icm = new IndexColorModel(bits, map.length, map, 0, !opaque, -1,
                    java.awt.image.DataBuffer.TYPE_BYTE);
            reduced = new BufferedImage(w, h, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, icm);
            for (int i = 0; i < argb.length; i++) {
                reduced.getRaster().setSample(i % w, i / w, 0, colors.get(argb[i]));
            }
            return reduced;
        }
        if (opaque && gray) {
            reduced = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
            for (int i = 0; i < argb.length; i++) {
                reduced.getRaster().setSample(i % w, i / w, 0, argb[i] & 0xFF);
            }
            return reduced;
        }
        reduced = new BufferedImage(w, h, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        reduced.setRGB(0, 0, w, h, argb, 0, w);
        return reduced;
    }
}
