package com.ixleza.imaging;

import static com.ixleza.imaging.PixelFormat.*;
import static com.ixleza.imaging.PixelFormatUtilities.*;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.memory.PixelAccessor;

import org.junit.jupiter.api.Test;

class ImagingTest {

    static AtalaImage image(PixelFormat format, int width, int... bytes) {
        AtalaImage img = new AtalaImage(width, 1, format);
        PixelAccessor acc = img.getPixelMemory().acquirePixelAccessor();
        byte[] row = acc.acquireScanline(0);
        for (int i = 0; i < bytes.length; i++)
            row[i] = (byte) bytes[i];
        acc.dispose();
        return img;
    }

    static int[] ints(Color c) {
        return new int[] { c.getA(), c.getR(), c.getG(), c.getB() };
    }

    @Test
    void i10PixelFormatFacts() {
        assertTrue(isColorMapped(PIXEL_4BPP_INDEXED) && !isContinuous(PIXEL_4BPP_INDEXED));
        assertTrue(isGray(PIXEL_16BPP_GRAYSCALE_ALPHA) && hasAlpha(PIXEL_16BPP_GRAYSCALE_ALPHA) && !isMultiByte(PIXEL_16BPP_GRAYSCALE_ALPHA));
        assertTrue(isMultiByte(PIXEL_48BPP_BGR) && isRGBColor(PIXEL_32BPP_BGRA));
        assertTrue(isColor(PIXEL_32BPP_CMYK) && !isRGBColor(PIXEL_32BPP_CMYK));
        assertArrayEquals(new int[] { 4, 16, 48 }, new int[] { channelsPerPixel(PIXEL_32BPP_CMYK), bitsPerChannel(PIXEL_64BPP_BGRA), bitsPerPixel(PIXEL_48BPP_BGR) });
        assertEquals("", getFriendlyName(PIXEL_24BPP_BGR), "the names are hidden");
        assertThrows(IllegalArgumentException.class, () -> isGray(null));
        assertArrayEquals(new int[] { 4, 8, 12, 16, 2 }, new int[] { rowStride(PIXEL_1BPP_INDEXED, 32), rowStride(PIXEL_1BPP_INDEXED, 33),
                rowStride(24, 3), imageSize(PIXEL_4BPP_INDEXED, 7, 4), paddedRowWidth(9, 1, 1) }, "rows are padded to 4 bytes");
        assertThrows(IllegalArgumentException.class, () -> paddedRowWidth(9, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> pixelFormatFromBitsPerPixel(16));
    }

    @Test
    void i11ChangePixelFormatKeepsPixelsAndResolution() {
        AtalaImage bgr = image(PIXEL_24BPP_BGR, 2, 0, 0, 255, 255, 255, 255);
        bgr.setResolution(new Dpi(300, 200, ResolutionUnit.DOTS_PER_INCH));
        AtalaImage gray = bgr.getChangedPixelFormat(PIXEL_8BPP_GRAYSCALE);
        assertArrayEquals(new byte[] { 76, -1, 0, 0 }, row(gray, 0), "red has the luminance of red");
        assertEquals(300, gray.getResolution().getX());
        assertThrows(IncompatiblePixelFormatException.class, () -> bgr.getChangedPixelFormat(PIXEL_24BPP_BGR));
        assertThrows(IllegalArgumentException.class, () -> new StandardPixelFormatChanger().changePixelFormat(null, PIXEL_24BPP_BGR, null));
    }

    @Test
    void theConversionsThatTheBmpEncoderAsksFor() {
        assertEquals(-1, row(image(PIXEL_32BPP_CMYK, 1, 0, 255, 255, 0).getChangedPixelFormat(PIXEL_24BPP_BGR), 0)[2], "magenta and yellow make red");
        assertArrayEquals(new byte[] { 90, 0, 0, 0 }, row(image(PIXEL_16BPP_GRAYSCALE_ALPHA, 1, 90, 9).getChangedPixelFormat(PIXEL_8BPP_GRAYSCALE), 0));
    }

    @Test
    void i12CmykColor() {
        CmykColor orange = new CmykColor(new Color(255, 128, 0));
        assertEquals(new CmykColor(0, 127, 255, 0), orange);
        assertEquals(127, new CmykColor(orange.hashCode()).getM());
        assertArrayEquals(new int[] { 255, 255, 128, 0 }, ints(orange.getRgb()));
        assertThrows(IllegalArgumentException.class, () -> new CmykColor(256, 0, 0, 0));
    }

    @Test
    void i13ColorConversions() {
        assertEquals(127, ColorConversions.twoByteValueToColorValue((short) 0x8000) & 0xFF);
        short[] values = new short[4];
        ColorConversions.colorTo2ByteValues(0x80FF0000, values);
        assertArrayEquals(new short[] { 0, 0, -1, (short) 0x8080 }, values);
        assertEquals(128, ColorConversions.colorToGrayscale(new Color(128, 128, 128)));
        assertEquals(32896, ColorConversions.colorTo2ByteGrayscale(new Color(128, 128, 128)) & 0xFFFF);
        Color c = new Color(4, 1, 2, 3);
        assertArrayEquals(new int[] { 0x030201, 0x010203, 0x04030201, 0x04010203 }, new int[] { ColorConversions.colorToRGB(c),
                ColorConversions.colorToBGR(c), ColorConversions.colorToRGBA(c), ColorConversions.colorToBGRA(c) });
        Color cmyk = ColorConversions.colorRgbToCmyk(new Color(200, 50, 50), null);
        assertArrayEquals(new int[] { 0, 150, 150, 55 }, ints(cmyk), "C, M, Y and K in a Color");
        assertThrows(IllegalArgumentException.class, () -> ColorConversions.colorRgbToCmyk(cmyk, new Object()));
    }
}
