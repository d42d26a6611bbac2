package com.ixleza.imaging.codec;

import static com.ixleza.imaging.PixelFormat.*;
import static com.ixleza.imaging.codec.png.ColorType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.codec.png.Interlace;
import com.ixleza.imaging.codec.png.PngChunksTest;
import com.ixleza.imaging.codec.png.PngReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Arrays;

import javax.swing.event.EventListenerList;

import org.junit.jupiter.api.Test;

class PngDecoderTest {

    /** PngDecoder.read with a reader whose header was made past its licence check. */
    static AtalaImage decodePastTheLicence(byte[] png, ColorType type, int w, int h, byte[] plte) throws Exception {
        PngReader reader = BehindLicence.make(PngReader.class, "stream", TestImages.stream(png), "listeners", new EventListenerList(),
                "header", PngChunksTest.header(w, h, 8, type, Interlace.NONE), "dataPosition", 33L, "paletteData", plte);
        return new PngDecoder().read(reader, null);
    }

    static byte[] convert(int depth, int bytesPerPixel, ColorType type, PixelFormat format, int width, int... raw) {
        AtalaImage img = new AtalaImage(width, 1, format);
        PixelAccessor acc = img.getPixelMemory().acquirePixelAccessor();
        byte[] row = new byte[raw.length];
        for (int i = 0; i < raw.length; i++)
            row[i] = (byte) raw[i];
        new PngScanlineWriter(null, acc, depth, bytesPerPixel, type).scanlineEventOccurred(new ScanlineEvent(img, 0, row));
        acc.dispose();
        return TestImages.row(img, 0);
    }

    @Test
    void i3PngIsDetectedAndStopsAtTheHeaderLicence() throws Exception {
        BufferedImage img = new BufferedImage(5, 4, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(1, 2, 0x80FF2010);
        byte[] png = PngChunksTest.png(img, false);
        PngDecoder decoder = new PngDecoder();
        assertTrue(decoder.isValidFormat(TestImages.stream(png)));
        assertThrows(IxlezaLicenseException.class, () -> decoder.read(TestImages.stream(png), null));

        AtalaImage atala = decodePastTheLicence(png, RGB_ALPHA, 5, 4, null);
        assertEquals(PIXEL_32BPP_BGRA, atala.getPixelFormat());
        assertArrayEquals(new byte[] { 0x10, 0x20, -1, (byte) 0x80 }, Arrays.copyOfRange(TestImages.row(atala, 2), 4, 8));

        IndexColorModel icm = new IndexColorModel(8, 2, new byte[] { 0, (byte) 200 }, new byte[] { 0, 100 }, new byte[] { 0, 50 });
        BufferedImage indexed = new BufferedImage(3, 1, BufferedImage.TYPE_BYTE_INDEXED, icm);
        indexed.getRaster().setSample(2, 0, 0, 1);
        atala = decodePastTheLicence(PngChunksTest.png(indexed, false), PALETTED, 3, 1, new byte[] { 0, 0, 0, (byte) 200, 100, 50 });
        assertEquals(PIXEL_8BPP_INDEXED, atala.getPixelFormat());
        assertEquals(1, TestImages.row(atala, 0)[2]);
        assertEquals(200, atala.getPalette().getEntry(1).getR());
    }

    @Test
    void rowsAreConvertedToTheImageLayout() {
        assertArrayEquals(new byte[] { 0, 85, (byte) 170, -1 }, convert(2, 1, GRAY, PIXEL_8BPP_GRAYSCALE, 4, 0x1B));
        assertArrayEquals(new byte[] { 0x01, 0x23, 0, 0 }, convert(2, 1, PALETTED, PIXEL_4BPP_INDEXED, 4, 0x1B));
        assertArrayEquals(new byte[] { 3, 2, 1, 0 }, convert(8, 3, RGB, PIXEL_24BPP_BGR, 1, 1, 2, 3));
        assertArrayEquals(new byte[] { 2, 1, 2, 1, 2, 1, 4, 3 }, convert(16, 4, GRAY_ALPHA, PIXEL_64BPP_BGRA, 1, 1, 2, 3, 4));
        assertThrows(IllegalArgumentException.class, () -> convert(16, 2, PALETTED, PIXEL_16BPP_GRAYSCALE, 1, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> convert(3, 1, GRAY, PIXEL_8BPP_GRAYSCALE, 1, 0));
    }
}
