package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * ImageEncoder used to save an image as a one-page TIFF file. The JDK's TIFF
 * writer codes the image data.
 */
public class TiffEncoder extends ImageEncoder {
    private static final PixelFormat[] supportedFormats = {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGRA
    };
    private TiffCompression compression = TiffCompression.DEFAULT;
    private boolean flushStreamOnSave;

    /**
     * Create a new TiffEncoder that writes uncompressed data.
     */
    public TiffEncoder() {
        ImagingProduct.checkLicense();
    }

    /**
     * Create a new TiffEncoder that writes data with the given compression.
     */
    public TiffEncoder(TiffCompression compression) {
        ImagingProduct.checkLicense();
        this.compression = compression;
    }

    public final void setCompression(TiffCompression compression) {
        this.compression = compression;
    }

    /**
     * Whether save flushes the stream when it is done, so that a stream
     * over another one has handed all its bytes on.
     */
    public final boolean getFlushStreamOnSave() {
        return flushStreamOnSave;
    }

    public final void setFlushStreamOnSave(boolean flush) {
        this.flushStreamOnSave = flush;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    /**
     * Save an AtalaImage as a TIFF file on an output stream, with its resolution.
     * @return the number of bytes written on stream
     * @throws IncompatiblePixelFormatException if the pixel format of the
     * image is not supported by this encoder.
     */
    @Override
    public int save(ImageOutputStream stream, AtalaImage img, ProgressEventHandler progress) throws IOException {
        if (!isPixelFormatSupported(img.getPixelFormat()))
            throw new IncompatiblePixelFormatException(img.getPixelFormat() + " cannot be written as TIFF");
        long start = stream.getStreamPosition();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (compression == TiffCompression.DEFAULT) {
                param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
            } else {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(compression == TiffCompression.GROUP_4_FAX_ENCODING ? "CCITT T.6" : "Deflate");
            }
            BufferedImage image = toBufferedImage(img);
            IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
            metadata.mergeTree("javax_imageio_1.0", resolutionTree(img.getResolution()));
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, metadata), param);
        } finally {
            writer.dispose();
        }
        if (progress != null)
            progress.progressEventOccurred(this, 1, 1);
        long end = stream.getStreamPosition();
        if (flushStreamOnSave)
            stream.flush();
        return (int)(end - start);
    }

    // The resolution as the standard metadata gives it: millimetres per pixel
    private static IIOMetadataNode resolutionTree(Dpi dpi) {
        IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
        String[] names = { "HorizontalPixelSize", "VerticalPixelSize" };
        double[] values = { dpi.getX(), dpi.getY() };
        for (int i = 0; i < 2; i++) {
            IIOMetadataNode size = new IIOMetadataNode(names[i]);
            size.setAttribute("value", Double.toString(25.4 / values[i]));
            dimension.appendChild(size);
        }
        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
        root.appendChild(dimension);
        return root;
    }

    // A Java image with the same samples: the rows are copied as they are,
    // except 16-bit gray (low byte first here) and BGRA (handed on as ARGB)
    private static BufferedImage toBufferedImage(AtalaImage img) {
        PixelFormat format = img.getPixelFormat();
        if (format == PixelFormat.PIXEL_32BPP_BGRA)
            return img.toBufferedImage();
        int width = img.getWidth();
        int height = img.getHeight();
        int bits = PixelFormatUtilities.bitsPerPixel(format);
        BufferedImage image;
        if (format == PixelFormat.PIXEL_8BPP_GRAYSCALE) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        } else if (format == PixelFormat.PIXEL_16BPP_GRAYSCALE) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
        } else if (format == PixelFormat.PIXEL_24BPP_BGR) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        } else {
            Palette palette = img.getPalette();
            int n = palette.getColors();
            byte[] r = new byte[n], g = new byte[n], b = new byte[n];
            for (int i = 0; i < n; i++) {
                r[i] = (byte)palette.getEntry(i).getR();
                g[i] = (byte)palette.getEntry(i).getG();
                b[i] = (byte)palette.getEntry(i).getB();
            }
            image = new BufferedImage(width, height, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED
                    : BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(bits, n, r, g, b));
        }
        WritableRaster raster = image.getRaster();
        int rowBytes = (width * bits + 7) / 8;
        byte[] row = new byte[img.getRowStride()];
        PixelAccessor acc = img.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                acc.getReadOnlyScanline(y, row);
                if (bits == 16) {
                    for (int x = 0; x < width; x++)
                        raster.setSample(x, y, 0, (row[2 * x] & 0xFF) | (row[2 * x + 1] & 0xFF) << 8);
                } else {
                    System.arraycopy(row, 0, ((DataBufferByte)raster.getDataBuffer()).getData(), y * rowBytes, rowBytes);
                }
            }
        } finally {
            acc.dispose();
        }
        return image;
    }
}
