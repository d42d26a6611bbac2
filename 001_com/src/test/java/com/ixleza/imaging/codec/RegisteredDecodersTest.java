package com.ixleza.imaging.codec;

import static com.ixleza.imaging.TestImages.stream;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.codec.png.PngChunksTest;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class RegisteredDecodersTest {

    @Test
    void i3TheRegistryStopsAtTheLicenceAndEachDecoderKnowsItsFormat() throws Exception {
        Throwable failure = assertThrows(LinkageError.class, RegisteredDecoders::getDecoders);
        if (failure instanceof ExceptionInInitializerError)
            assertInstanceOf(IxlezaLicenseException.class, failure.getCause());
        byte[] jpeg = TestImages.encode("jpeg", null, new BufferedImage(7, 3, BufferedImage.TYPE_3BYTE_BGR));
        assertThrows(LinkageError.class, () -> new AtalaImage(stream(jpeg), 0, null), "a stream is read through the registry");

        byte[][] files = { PngChunksTest.png(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), false), jpeg,
                TestImages.encode("tiff", null, new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY)),
                TestImages.encode("bmp", null, new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR)),
                "%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII), { 'I', 'I' } };
        ImageDecoder[] decoders = { new PngDecoder(), new JpegDecoder(), new TiffDecoder(), BehindLicence.make(BmpDecoder.class), new PdfDecoder() };
        for (int f = 0; f < files.length; f++) {
            for (int d = 0; d < decoders.length; d++) {
                ImageInputStream in = stream(files[f]);
                assertEquals(f == d, decoders[d].isValidFormat(in), "decoder " + d + " on file " + f);
                assertEquals(0, in.getStreamPosition());
            }
        }
    }

    @Test
    void jpegAndTiffFramesAreReadWithTheJdkReaders() throws Exception {
        BufferedImage gray = new BufferedImage(7, 3, BufferedImage.TYPE_BYTE_GRAY);
        byte[] jpeg = TestImages.encode("jpeg", null, gray);
        AtalaImage fromJpeg = new JpegDecoder().read(stream(jpeg), null);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, fromJpeg.getPixelFormat());
        assertThrows(IxlezaLicenseException.class, () -> new JpegDecoder().getImageInfo(stream(jpeg)), "a summary stops at ImageInfo");

        BufferedImage bilevel = new BufferedImage(9, 4, BufferedImage.TYPE_BYTE_BINARY);
        bilevel.getRaster().setSample(8, 3, 0, 1);
        byte[] tiff = TestImages.encode("tiff", null, new BufferedImage(5, 5, BufferedImage.TYPE_3BYTE_BGR), bilevel);
        TiffDecoder decoder = new TiffDecoder();
        assertEquals(2, decoder.getFrameCount(stream(tiff)));
        int[] counted = new int[1];
        AtalaImage page = decoder.read(stream(tiff), 1, (sender, current, total) -> counted[0] = current);
        assertEquals(1, counted[0]);
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, page.getPixelFormat());
        assertEquals(0x80, TestImages.row(page, 3)[1] & 0xFF);
        assertThrows(IxlezaLicenseException.class, () -> decoder.getImageInfo(stream(tiff), 1));
    }
}
