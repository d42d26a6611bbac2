package com.ixleza.imaging.codec.pdf;

import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.bytes;
import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.data;
import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.image;
import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.inflate;
import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfCompression;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class PdfImageContextTest {
    @Test
    void c2AnImageIsWrittenAsAnImageXObject() throws IOException {
        AtalaImage indexed = image(PixelFormat.PIXEL_8BPP_INDEXED, 3, bytes(0, 7, 255));
        String pdf = write(new PdfImageContext(indexed, PdfImageContext.getBestCompression(indexed)));
        assertTrue(pdf.contains("/Subtype /Image") && pdf.contains("/Filter [ /FlateDecode ]"), pdf);
        // the palette replaces an entry whose name is hidden (empty), so it is never written
        assertTrue(pdf.contains("/ColorSpace /Indexed"), pdf);
        assertArrayEquals(bytes(0, 7, 255), inflate(data(pdf)));
        AtalaImage cmyk = image(PixelFormat.PIXEL_32BPP_CMYK, 1, bytes(10, 60, 120, 200));
        assertTrue(write(new PdfImageContext(cmyk, PdfImageContext.getBestCompression(cmyk))).contains("/Filter [ /DCTDecode ]"));

        PdfImageContext rgba = PdfImageContext.From32bppBgra(image(PixelFormat.PIXEL_32BPP_BGRA, 1, bytes(1, 2, 3, 0x44)),
                PdfCompression.NONE);
        assertArrayEquals(bytes(0x44), inflate(data(write(rgba.getSMask()))), "the alpha, as soft mask");
        assertArrayEquals(bytes(3, 2, 1), data(write(rgba)));
    }

    @Test
    void aStoredStreamIsWrittenOnce() throws IOException {
        ByteArrayImageInputStream stored = new ByteArrayImageInputStream(bytes(5, 6, 7));
        String pdf = write(new PdfImageContext(stored, 0, 3, 3, 1, 8, ColorSpaceType.DEVICE_GRAY, PdfCompression.NONE));
        assertArrayEquals(bytes(5, 6, 7), data(pdf));
        assertThrows(PdfException.class, () -> new PdfImageContext(stored, 0, 3, 3, 1, 8, ColorSpaceType.DEVICE_GRAY,
                PdfCompression.CCITT_GROUP_4));
    }

    @Test
    void theProfileWritesItself() throws IOException {
        PdfImageContext owner = new PdfImageContext(new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE));
        ColorProfile srgb = ColorProfile.fromSrgb();
        String icc = write(new PdfIccProfileStream(owner, srgb, ColorSpaceType.DEVICE_RGB, 3));
        assertTrue(icc.contains("/ /DeviceRGB"), icc);
        assertArrayEquals(srgb.getProfileBytes(), data(icc));
    }
}
