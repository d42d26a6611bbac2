/*
 * Wraps one image source for building a PDF image object: a byte range of an image input stream
 * with caller-supplied geometry, an image file path, or an in-memory image. getBitmap picks the
 * source in the order stream, image, path. For a path, it loads the file into the image field and
 * refreshes width, height and resolution from it. Both builder helpers copy the JPEG quality and
 * JPEG 2000 factor onto the new object, so set those before calling getBitmap. clearImage and
 * clearPath release the cached image and delete the backing file.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfCompression;
import com.ixleza.pdfdoc.midlevel.PdfImageObject;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class PdfImageTicket {
    ImageInputStream inputStream;
    /**
     * Offset and length mark the byte range inside inputStream and are passed unchanged to
     * PdfImageObject; only the stream constructor sets them.
     */
    long offset;
    long length;
    String path;
    AtalaImage image;
    int width;
    int height;
    /**
     * bitsPerComponent and colorSpace are assigned only by the stream constructor, and only
     * bitmapFromStream reads them.
     */
    int bitsPerComponent;
    ColorSpaceType colorSpace;
    PdfCompression bitmapCompressionType;
    Dpi resolution;
    private static final String[] STRINGS;

    static {
        // Message table; each index is fixed by its use site in the argument checks and exceptions
        // below.
        STRINGS = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
    }

    // Strings are stored XOR-encoded and decoded once when the class loads
    private static String decode(String encoded) {
        // Each character is combined with a key chosen by its position modulo 5, so the key
        // pattern repeats every five characters; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     Gets the JPEG 2000 compression factor passed to the generated image object.
     @see #setJpeg2000CompressionFactor(double)
     */
    private double jpeg2000CompressionFactor;
    public final double getJpeg2000CompressionFactor() {
        return this.jpeg2000CompressionFactor;
    }
    /**
     Sets the JPEG 2000 compression factor passed to the generated image object.
     @see #getJpeg2000CompressionFactor()
     */
    public final void setJpeg2000CompressionFactor(double factor) {
        this.jpeg2000CompressionFactor = factor;
    }

    /**
     * Accepts 1 through 100 inclusive: 0 and -5 fail the first check, 101 fails the second, and
     * 100 is returned as is. The name is prefixed to the exception message.
     */
    private int checkJpegQuality(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + STRINGS[7]);
        }
        if (value > 100) {
            throw new IllegalArgumentException(name + STRINGS[6]);
        }
        return value;
    }

    /**
     * The default of 80 is inside the accepted range but is not routed through checkJpegQuality.
     */
    private int jpegQuality = 80;
    public final int getJpegQuality() {
        return this.jpegQuality;
    }
    public final void setJpegQuality(int quality) {
        // Validation throws before the assignment, so a rejected value leaves the previous quality
        // in place.
        this.jpegQuality = this.checkJpegQuality(STRINGS[3], quality);
    }

    /**
     * Null colorSpace, compressionType or resolution fails with a NullPointerException on the
     * method calls below. Resolution is copied field by field into a new Dpi rather than kept as
     * the caller's instance.
     */
    public PdfImageTicket(ImageInputStream inputStream, long startingStreamPosition, long streamLength, int imageWidth, int imageHeight, int bitsPerComponent, PdfColorSpace colorSpace, PdfImageCompressionType compressionType, Dpi resolution) {
        if (inputStream == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        this.inputStream = inputStream;
        this.offset = startingStreamPosition;
        this.length = streamLength;
        width = imageWidth;
        height = imageHeight;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace.toMLColorSpace();
        this.bitmapCompressionType = compressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    }

    /**
     * Width, height and resolution given here are replaced by the loaded file's values once
     * getBitmap reads the path.
     */
    public PdfImageTicket(String imageFilename, PdfImageCompressionType compressionType, int imageWidth, int imageHeight, Dpi resolution) {
        if (imageFilename == null) {
            throw new IllegalArgumentException(STRINGS[5]);
        }
        path = imageFilename;
        this.bitmapCompressionType = compressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
        width = imageWidth;
        height = imageHeight;
    }

    /**
     * Geometry and resolution come from the image itself; bitsPerComponent and colorSpace stay at
     * their defaults.
     */
    public PdfImageTicket(AtalaImage sourceImage, PdfImageCompressionType compressionType) {
        if (sourceImage == null) {
            throw new IllegalArgumentException(STRINGS[4]);
        }
        this.bitmapCompressionType = compressionType.toMLBitmapCompressionType();
        image = sourceImage;
        width = sourceImage.getWidth();
        height = sourceImage.getHeight();
        Dpi imageDpi = sourceImage.getResolution();
        resolution = new Dpi(imageDpi.getX(), imageDpi.getY(), imageDpi.getUnits());
    }

    /**
     * The stream wins over the image, and the image wins over the path, whichever fields are set.
     */
    @AtalaInternal
    public PdfImageObject getBitmap() throws IOException {
        if (inputStream != null) {
            return this.bitmapFromStream();
        } else {
            if (image != null) {
                return this.bitmapFromImage();
            } else {
                if (path != null) {
                    FileImageInputStream fileInputStream = null;
                    // The finally block closes the file stream whether loading succeeds or throws.
                    try {
                        File file = new File(path);
                        fileInputStream = new FileImageInputStream(file);
                        // Caching the loaded image means later getBitmap calls take the image
                        // branch instead of rereading the file, and clearImage can dispose it.
                        image = new AtalaImage(fileInputStream, null);
                        if (image == null) {
                            throw new OcrException(STRINGS[1]);
                        }
                        width = image.getWidth();
                        height = image.getHeight();
                        Dpi imageDpi = image.getResolution();
                        resolution = new Dpi(imageDpi.getX(), imageDpi.getY(), imageDpi.getUnits());
                        return this.bitmapFromImage();
                    } finally {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    }
                }
            }
        }
        // Reached when no source is left, for example after clearImage on a ticket built from an
        // image.
        throw new OcrException(STRINGS[2]);
    }

    private PdfImageObject bitmapFromStream() {
        PdfImageObject pdf = new PdfImageObject(inputStream, offset, length, width, height, bitsPerComponent, colorSpace, bitmapCompressionType);
        // Options are copied at creation time, so changing them on this ticket afterwards does not
        // affect a returned object.
        pdf.setJpeg2000CompressionFactor(this.getJpeg2000CompressionFactor());
        pdf.setJpegQuality(this.getJpegQuality());
        return pdf;
    }

    private PdfImageObject bitmapFromImage() {
        PdfImageObject pdf = new PdfImageObject(image, bitmapCompressionType);
        pdf.setJpeg2000CompressionFactor(this.getJpeg2000CompressionFactor());
        pdf.setJpegQuality(this.getJpegQuality());
        return pdf;
    }

    /**
     * For a path ticket this loads the image without updating width, height or resolution. Stream
     * tickets get null.
     */
    public final AtalaImage getImage() throws IOException {

        if (image != null) {
            return image;
        } else {
            if (path != null) {
                image = new AtalaImage(path);
                return image;
            } else {
                return null;
            }
        }

    }

    /**
     * Calling it a second time does nothing; a path ticket reloads the file on its next getImage
     * or getBitmap.
     */
    public final void clearImage() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    /**
     * Deletes the file named by path; tickets without a path are unaffected.
     */
    public final void clearPath() {
        if (path != null) {
            File file = new File(path);
            file.delete();
        }
    }

    public final Dpi getResolution() {
        return resolution;
    }

    /**
     * For path tickets this reflects the loaded file only after getBitmap has run.
     */
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
