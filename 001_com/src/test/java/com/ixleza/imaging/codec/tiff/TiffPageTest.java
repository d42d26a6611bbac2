package com.ixleza.imaging.codec.tiff;

import static com.ixleza.imaging.TestImages.stream;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class TiffPageTest {

    /** An image of random pixels; the padding of the rows stays zero. */
    static AtalaImage randomImage(PixelFormat format, int width, int height) {
        AtalaImage image = new AtalaImage(width, height, format);
        Random random = new Random(format.ordinal());
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < height; y++) {
            byte[] row = acc.acquireScanline(y);
            int bits = width * PixelFormatUtilities.bitsPerPixel(format);
            for (int i = 0; i < bits / 8; i++)
                row[i] = (byte)random.nextInt();
            if (bits % 8 != 0)
                row[bits / 8] = (byte)(random.nextInt() & (0xFF00 >> (bits % 8)));
        }
        acc.dispose();
        if (image.getPalette() != null)
            for (int i = 0; i < image.getPalette().getColors(); i++)
                image.getPalette().setEntry(i, new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        return image;
    }

    static byte[] encode(AtalaImage image, TiffCompression compression) throws Exception {
        TiffEncoder encoder = BehindLicence.make(TiffEncoder.class, "compression", compression, "flushStreamOnSave", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int written = encoder.save(new MemoryCacheImageOutputStream(bytes), image, null);
        assertEquals(bytes.size(), written, "all the bytes are flushed on save");
        return bytes.toByteArray();
    }

    static void assertSamePixels(AtalaImage expected, AtalaImage actual) {
        assertEquals(expected.getPixelFormat(), actual.getPixelFormat());
        for (int y = 0; y < expected.getHeight(); y++)
            assertArrayEquals(TestImages.row(expected, y), TestImages.row(actual, y), "row " + y);
        for (int i = 0; expected.getPalette() != null && i < expected.getPalette().getColors(); i++)
            assertEquals(expected.getPalette().getEntry(i).getB(), actual.getPalette().getEntry(i).getB());
    }

    @Test
    void i6TiffPageStopsAtTheEncoderLicenceAndTheEncoderWritesEachCompression() throws Exception {
        AtalaImage image = randomImage(PixelFormat.PIXEL_1BPP_INDEXED, 19, 7);
        image.setResolution(new Dpi(200, 100, ResolutionUnit.DOTS_PER_INCH));
        assertThrows(IllegalArgumentException.class, () -> new TiffPage(null));
        assertThrows(IxlezaLicenseException.class, () -> new TiffPage(image));
        assertThrows(IxlezaLicenseException.class, () -> new TiffPage(image, TiffCompression.DEFLATE));

        int[] codes = { 1, 4, 32946 };
        for (TiffCompression compression : TiffCompression.values()) {
            byte[] tiff = encode(image, compression);
            byte[] field = TiffFiles.ifds(tiff).getIFDList().get(0).getEntry(259).data;
            assertEquals(codes[compression.ordinal()], (field[0] & 0xFF) << 8 | field[1] & 0xFF, compression.name());
            AtalaImage back = new TiffDecoder().read(stream(tiff), 0, null);
            assertSamePixels(image, back);
            assertEquals(200, back.getResolution().getX(), 0.01);
            assertEquals(100, back.getResolution().getY(), 0.01);
        }
    }

    @Test
    void theEncoderKeepsTheSamplesOfEachFormatItWrites() throws Exception {
        TiffEncoder encoder = BehindLicence.make(TiffEncoder.class, "compression", TiffCompression.DEFAULT);
        for (PixelFormat format : PixelFormat.values()) {
            AtalaImage image = randomImage(format, 5, 3);
            if (encoder.isPixelFormatSupported(format))
                assertSamePixels(image, new TiffDecoder().read(stream(encode(image, TiffCompression.DEFLATE)), 0, null));
            else
                assertThrows(IncompatiblePixelFormatException.class, () -> encode(image, TiffCompression.DEFAULT), format.name());
        }
    }
}
