package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.ArrayPixelMemory;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A raster image: its pixels in pixel memory, with their pixel format, the
 * palette of an indexed format, the resolution and the colour profile.
 * Rows are padded to four bytes.
 */
public class AtalaImage
{
    private int width;
    private int height;
    private PixelFormat pixelFormat;
    private PixelMemory pixelMemory;
    private Palette palette;
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    private ColorProfile colorProfile;

    /**
     * Creates a blank image. An indexed image gets a gray palette.
     */
    public AtalaImage(int width, int height, PixelFormat pixelFormat)
    {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        this.pixelMemory = new ArrayPixelMemory(height, PixelFormatUtilities.rowStride(pixelFormat, width));
        if (PixelFormatUtilities.isColorMapped(pixelFormat))
            this.palette = new Palette(1 << PixelFormatUtilities.bitsPerPixel(pixelFormat));
    }

    /**
     * Reads one frame of an image from a stream, with the registered decoder
     * that knows its format.
     * @param stream the image data
     * @param frame the frame to read, 0 for the first
     * @param progress receives progress, or null
     */
    public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException
    {
        adopt(read(stream, frame, progress));
    }

    /**
     * Reads the first frame of an image from a stream.
     */
    public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException
    {
        this(stream, 0, progress);
    }

    /**
     * Reads the first frame of an image file.
     */
    public AtalaImage(String fileName) throws IOException
    {
        FileImageInputStream stream = new FileImageInputStream(new File(fileName));
        try
        {
            adopt(read(stream, 0, null));
        }
        finally
        {
            stream.close();
        }
    }

    private static AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException
    {
        ImageDecoder decoder = RegisteredDecoders.getDecoder(stream);
        if (decoder instanceof MultiFramedImageDecoder)
            return ((MultiFramedImageDecoder)decoder).read(stream, frame, progress);
        if (frame == 0)
            return decoder.read(stream, progress);
        throw new IOException("frame " + frame + " of a single-frame image");
    }

    private void adopt(AtalaImage img)
    {
        this.width = img.width;
        this.height = img.height;
        this.pixelFormat = img.pixelFormat;
        this.pixelMemory = img.pixelMemory;
        this.palette = img.palette;
        this.resolution = img.resolution;
        this.colorProfile = img.colorProfile;
    }

    /**
     * Makes an image from a Java image: indexed, 8 or 16 bit gray when the
     * Java image is, otherwise 32-bit BGRA with alpha and 24-bit BGR without.
     * An ICC profile other than the standard ones is kept.
     */
    public static AtalaImage fromBufferedImage(BufferedImage image)
    {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        int w = image.getWidth();
        int h = image.getHeight();
        PixelFormat format;
        if (cm instanceof IndexColorModel)
            format = cm.getPixelSize() == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : cm.getPixelSize() <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
        else if (cm.getNumComponents() == 1 && raster.getNumBands() == 1 && cm.getComponentSize(0) <= 16)
            format = cm.getComponentSize(0) > 8 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
        else
            format = cm.hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;

        AtalaImage img = new AtalaImage(w, h, format);
        if (cm instanceof IndexColorModel)
        {
            IndexColorModel icm = (IndexColorModel)cm;
            for (int i = 0; i < Math.min(icm.getMapSize(), img.palette.getColors()); i++)
                img.palette.setEntry(i, Color.FromARGB(icm.getRGB(i)));
        }
        if (cm.getColorSpace() instanceof ICC_ColorSpace && !cm.getColorSpace().isCS_sRGB()
                && format != PixelFormat.PIXEL_8BPP_GRAYSCALE && format != PixelFormat.PIXEL_16BPP_GRAYSCALE)
        {
            ICC_Profile profile = ((ICC_ColorSpace)cm.getColorSpace()).getProfile();
            img.colorProfile = new ColorProfile(profile.getData());
        }

        PixelAccessor acc = img.pixelMemory.acquirePixelAccessor();
        try
        {
            int maxGray = (1 << cm.getComponentSize(0)) - 1;
            for (int y = 0; y < h; y++)
            {
                byte[] row = acc.acquireScanline(y);
                for (int x = 0; x < w; x++)
                {
                    switch (format)
                    {
                        case PIXEL_1BPP_INDEXED:
                        case PIXEL_4BPP_INDEXED:
                        case PIXEL_8BPP_INDEXED:
                            StandardPixelFormatChanger.putIndex(row, x, format, raster.getSample(x, y, 0));
                            break;
                        case PIXEL_8BPP_GRAYSCALE:
                            row[x] = (byte)(raster.getSample(x, y, 0) * 255 / maxGray);
                            break;
                        case PIXEL_16BPP_GRAYSCALE:
                            int v = (int)((long)raster.getSample(x, y, 0) * 65535 / maxGray);
                            row[2 * x] = (byte)v;
                            row[2 * x + 1] = (byte)(v >> 8);
                            break;
                        default:
                            StandardPixelFormatChanger.putArgb(row, x, format, image.getRGB(x, y));
                            break;
                    }
                }
            }
        }
        finally
        {
            acc.dispose();
        }
        return img;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    /** The number of bytes in a row of pixel memory. */
    public int getRowStride()
    {
        return pixelMemory.getRowStride();
    }

    public PixelMemory getPixelMemory()
    {
        return pixelMemory;
    }

    /** The palette of an indexed image, null for other formats. */
    public Palette getPalette()
    {
        return palette;
    }

    public void setPalette(Palette palette)
    {
        this.palette = palette;
    }

    /** The bits of one pixel. */
    public int getColorDepth()
    {
        return PixelFormatUtilities.bitsPerPixel(pixelFormat);
    }

    public Dpi getResolution()
    {
        return resolution;
    }

    public void setResolution(Dpi resolution)
    {
        this.resolution = resolution;
    }

    /** The ICC profile of the image, or null. */
    public ColorProfile getColorProfile()
    {
        return colorProfile;
    }

    public void setColorProfile(ColorProfile colorProfile)
    {
        this.colorProfile = colorProfile;
    }

    /**
     * Returns a copy of the pixels as a Java image with 8-bit ARGB pixels.
     */
    public BufferedImage toBufferedImage()
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        byte[] row = new byte[getRowStride()];
        PixelAccessor acc = pixelMemory.acquirePixelAccessor();
        try
        {
            for (int y = 0; y < height; y++)
            {
                acc.getReadOnlyScanline(y, row);
                for (int x = 0; x < width; x++)
                    image.setRGB(x, y, StandardPixelFormatChanger.getArgb(row, x, pixelFormat, palette));
            }
        }
        finally
        {
            acc.dispose();
        }
        return image;
    }

    /**
     * Returns a copy of this image in another pixel format.
     * @throws IncompatiblePixelFormatException if the image already has that format
     */
    public AtalaImage getChangedPixelFormat(PixelFormat format)
    {
        AtalaImage result = new StandardPixelFormatChanger().changePixelFormat(this, format, colorProfile);
        result.colorProfile = colorProfile;
        return result;
    }

    /**
     * Copies channels of the image into gray images of the channel's depth.
     * @param channels the channels to copy
     * @return a slot for each channel of the pixel format, in the order the
     *         format stores them (the alpha of BGRA is the fourth); the
     *         slots of the channels not asked for are null
     * @throws IncompatiblePixelFormatException for an indexed image
     */
    public AtalaImage[] splitChannels(EnumSet<Channels> channels)
    {
        if (PixelFormatUtilities.isColorMapped(pixelFormat))
            throw new IncompatiblePixelFormatException(pixelFormat.toString());
        int size = PixelFormatUtilities.bitsPerChannel(pixelFormat) / 8;
        int step = PixelFormatUtilities.bitsPerPixel(pixelFormat) / 8;
        AtalaImage[] result = new AtalaImage[PixelFormatUtilities.channelsPerPixel(pixelFormat)];
        byte[] row = new byte[getRowStride()];
        PixelAccessor source = pixelMemory.acquirePixelAccessor();
        try
        {
            for (Channels channel : channels)
            {
                if (channel.ordinal() >= result.length)
                    continue;
                AtalaImage plane = new AtalaImage(width, height,
                        size == 2 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
                plane.resolution = resolution;
                PixelAccessor target = plane.pixelMemory.acquirePixelAccessor();
                try
                {
                    for (int y = 0; y < height; y++)
                    {
                        source.getReadOnlyScanline(y, row);
                        byte[] out = target.acquireScanline(y);
                        for (int x = 0; x < width; x++)
                            System.arraycopy(row, x * step + channel.ordinal() * size, out, x * size, size);
                    }
                }
                finally
                {
                    target.dispose();
                }
                result[channel.ordinal()] = plane;
            }
        }
        finally
        {
            source.dispose();
        }
        return result;
    }

    /** Frees the pixel memory. */
    public void dispose()
    {
        pixelMemory.dispose();
    }
}
