package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

public class PdfImageObjectTest {
    /** An image whose rows start with the given bytes. */
    public static AtalaImage image(PixelFormat format, int width, byte[]... rows) {
        AtalaImage image = new AtalaImage(width, rows.length, format);
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < rows.length; y++)
            System.arraycopy(rows[y], 0, acc.acquireScanline(y), 0, rows[y].length);
        acc.dispose();
        return image;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    public static String write(ReferenceableWritable object) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeObjectEarly(object);
        return new String(out.toArray(), StandardCharsets.ISO_8859_1);
    }

    /** The data of the first stream written. */
    public static byte[] data(String pdf) {
        int start = pdf.indexOf(">>stream") + 8;
        return pdf.substring(start, pdf.indexOf("endstream", start)).getBytes(StandardCharsets.ISO_8859_1);
    }

    public static byte[] inflate(byte[] data) throws IOException {
        return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }

    public static int[] firstJpegPixel(byte[] jpeg) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(jpeg)));
        return reader.readRaster(0, null).getPixel(0, 0, (int[]) null);
    }

    static byte[] decodeG4(byte[] data, int columns, int rows) throws IOException {
        COSDictionary parms = new COSDictionary(), stream = new COSDictionary();
        parms.setInt(COSName.K, -1);
        parms.setInt(COSName.COLUMNS, columns);
        parms.setInt(COSName.ROWS, rows);
        parms.setBoolean(COSName.BLACK_IS_1, true);
        stream.setItem(COSName.DECODE_PARMS, parms);
        stream.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(data), out, stream, 0);
        return out.toByteArray();
    }

    static byte[] decode(COSName filter, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(filter).decode(new ByteArrayInputStream(data), out, new COSDictionary(), 0);
        return out.toByteArray();
    }

    @Test
    void o8AnImageBecomesAnImageXObject() throws IOException {
        AtalaImage rgb = image(PixelFormat.PIXEL_24BPP_BGR, 2, bytes(1, 2, 3, 4, 5, 6), bytes(7, 8, 9, 10, 11, 12));
        rgb.setColorProfile(ColorProfile.fromSrgb());

        String pdf = write(new PdfImageObject(rgb, PdfCompression.FLATE));

        assertTrue(pdf.contains("/Type /XObject") && pdf.contains("/Subtype /Image"), pdf);
        assertTrue(pdf.contains("/ColorSpace /DeviceRGB") && pdf.contains("/Filter [ /FlateDecode ]"), pdf);
        assertFalse(pdf.contains("/Intent"), "the intent NONE is left out");
        assertArrayEquals(bytes(3, 2, 1, 6, 5, 4, 9, 8, 7, 12, 11, 10), inflate(data(pdf)), "rows of red, green, blue");
        // hidden strings: the writer prints no number, and the entry that the ICC profile
        // replaces has an empty name, so the profile is never written
        assertTrue(pdf.matches("(?s).*/Width\\s*>>stream.*"), pdf);
        assertEquals(pdf.indexOf("endstream"), pdf.lastIndexOf("endstream"));
    }

    @Test
    void eachFormatReachesTheStreamThroughItsFilter() throws IOException {
        AtalaImage gray16 = image(PixelFormat.PIXEL_16BPP_GRAYSCALE, 2, bytes(0x34, 0x12, 0xCD, 0xAB));
        assertArrayEquals(bytes(0x12, 0x34, 0xAB, 0xCD), inflate(data(write(new PdfImageObject(gray16, PdfCompression.FLATE)))),
                "16-bit samples high byte first");

        AtalaImage indexed4 = image(PixelFormat.PIXEL_4BPP_INDEXED, 3, bytes(0x12, 0x30));
        assertArrayEquals(bytes(0x12, 0x30), data(write(new PdfImageObject(indexed4))), "rows without their padding");

        byte[] gray = new byte[8];
        Arrays.fill(gray, (byte) 100);
        // JPX is not available: the image is written with DCT
        String dct = write(new PdfImageObject(image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 8, gray, gray, gray, gray), PdfCompression.JPX));
        assertEquals(100, firstJpegPixel(data(dct))[0], 3);

        // a CMYK image takes the compression recommended for it, DCT, in four channels
        AtalaImage cmykImage = image(PixelFormat.PIXEL_32BPP_CMYK, 1, bytes(10, 60, 120, 200));
        String cmyk = write(new PdfImageObject(cmykImage, PdfImageObject.getBestCompression(cmykImage)));
        assertTrue(cmyk.contains("/ColorSpace /DeviceCMYK") && cmyk.contains("/Filter [ /DCTDecode ]"), cmyk);
        int[] pixel = firstJpegPixel(data(cmyk));
        for (int i = 0; i < 4; i++)
            assertEquals(new int[] { 10, 60, 120, 200 }[i], pixel[i], 4);

        // JBIG2 is not available either: a one-bit image goes out as CCITT Group 4, gray
        AtalaImage bits = image(PixelFormat.PIXEL_1BPP_INDEXED, 12, bytes(0xF0, 0x30), bytes(0x0F, 0xC0));
        String g4 = write(new PdfImageObject(bits, PdfCompression.JBIG2));
        assertTrue(g4.contains("/ColorSpace /DeviceGray") && g4.contains("/Filter [ /CCITTFaxDecode ]"), g4);
        assertArrayEquals(bytes(0xF0, 0x30, 0x0F, 0xC0), decodeG4(data(g4), 12, 2), "a 1 bit is black");
    }

    @Test
    void bgraTakesItsAlphaAsSoftMask() throws IOException {
        AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 2, bytes(1, 2, 3, 0x11, 4, 5, 6, 0x22));
        PdfImageObject object = PdfImageObject.From32bppBgra(bgra, PdfCompression.FLATE);

        assertArrayEquals(bytes(0x11, 0x22), inflate(data(write(object.getSMask()))), "the fourth channel");
        assertArrayEquals(bytes(3, 2, 1, 6, 5, 4), inflate(data(write(object))));
    }

    @Test
    void compressionsFollowThePixelFormat() throws IOException {
        assertEquals(PdfCompression.CCITT_GROUP_4, PdfImageObject.getBestCompression(PixelFormat.PIXEL_1BPP_INDEXED));
        assertEquals(PdfCompression.FLATE, PdfImageObject.getBestCompression(PixelFormat.PIXEL_24BPP_BGR));
        assertEquals(PdfCompression.DCT, PdfImageObject.getBestCompression(PixelFormat.PIXEL_8BPP_GRAYSCALE));
        assertThrows(NotSupportedException.class, () -> PdfImageObject.getBestCompression(PixelFormat.PIXEL_32BPP_BGRA));

        AtalaImage gray = new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        assertThrows(IllegalArgumentException.class, () -> new PdfImageObject(gray, PdfCompression.CCITT_GROUP_4));
        // LZW (codes of 9 to 12 bits, the table cleared when full) and RunLength are written
        byte[] samples = new byte[20000];
        new Random(7).nextBytes(samples);
        Arrays.fill(samples, 100, 400, (byte) 9);
        byte[][] rows = new byte[100][];
        for (int y = 0; y < rows.length; y++)
            rows[y] = Arrays.copyOfRange(samples, y * 200, y * 200 + 200);
        AtalaImage noise = image(PixelFormat.PIXEL_8BPP_INDEXED, 200, rows);
        assertArrayEquals(samples, decode(COSName.LZW_DECODE, data(write(new PdfImageObject(noise, PdfCompression.LZW)))));
        assertArrayEquals(samples, decode(COSName.RUN_LENGTH_DECODE, data(write(new PdfImageObject(noise, PdfCompression.RUN_LENGTH)))));
        assertThrows(IllegalArgumentException.class, () -> new PdfImageObject(new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE),
                PdfCompression.DCT), "DCT carries 8-bit samples only");

        ByteArrayImageInputStream stored = new ByteArrayImageInputStream(new byte[12]);
        new PdfImageObject(stored, 0, 12, 1, 1, 16, ColorSpaceType.DEVICE_RGB, PdfCompression.JPX);
        assertThrows(PdfException.class, () -> new PdfImageObject(stored, 0, 12, 1, 1, 16, ColorSpaceType.DEVICE_RGB, PdfCompression.FLATE));
        assertThrows(PdfException.class, () -> new PdfImageObject(stored, 0, 12, 1, 1, 8, ColorSpaceType.INDEXED, PdfCompression.NONE));
    }

    static Object ccittParameter(AtalaImage image) throws IOException {
        PdfImageObject object = new PdfImageObject(image, PdfCompression.CCITT_GROUP_4);
        write(object);
        // K, Columns, Rows and BlackIs1 share one hidden (empty) key: the last one put stays
        return ((DelayableObject) ((com.ixleza.pdfdoc.internals.PdfArray) object.getDecodeParms()).get(0)).getExtraEntries().get("");
    }

    @Test
    void ccittMarksOneAsBlackOrSwapsThePalette() throws IOException {
        AtalaImage blackOnOne = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        blackOnOne.getPalette().setEntry(0, new Color(255, 255, 255));
        blackOnOne.getPalette().setEntry(1, new Color(0, 0, 0));
        assertEquals(Boolean.TRUE, ccittParameter(blackOnOne), "BlackIs1");

        AtalaImage whiteOnOne = new AtalaImage(8, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        assertTrue(ccittParameter(whiteOnOne) instanceof PdfNumber, "Rows, and the palette is swapped instead");
        assertTrue(whiteOnOne.getColorProfile() != null, "the image is given an sRGB profile");
    }

    @Test
    void paletteAndProfileWriteThemselves() throws IOException {
        Palette palette = new Palette(2);
        palette.setEntry(0, new Color(255, 0, 0));
        palette.setEntry(1, new Color(0, 0, 255));
        PdfImageObject owner = new PdfImageObject(new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE));
        IndexedColorSpace indexed = new IndexedColorSpace(owner, palette);
        assertTrue(write(indexed).contains("<FF00000000FF>"), "the colour table");

        // the profile's colour space is read through the hidden profile classes, which give none
        indexed.setIccProfile(new IccProfileStream(owner, ColorProfile.fromSrgb(), ColorSpaceType.DEVICE_RGB, 3));
        assertThrows(NullPointerException.class, () -> write(indexed));
    }
}
