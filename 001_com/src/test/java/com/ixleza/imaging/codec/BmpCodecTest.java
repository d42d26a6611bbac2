package com.ixleza.imaging.codec;

import static com.ixleza.imaging.PixelFormat.*;
import static java.awt.image.BufferedImage.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpImageEncoder;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

import org.junit.jupiter.api.Test;

class BmpCodecTest {

    /** The BMP file that the JDK writes of a 13 x 5 image of random pixels. */
    static byte[] bmp(int type, int bits, String compression, BufferedImage[] made) throws Exception {
        Random random = new Random(type);
        byte[] rgb = new byte[1 << bits];
        random.nextBytes(rgb);
        BufferedImage img = bits == 0 ? new BufferedImage(13, 5, type) : new BufferedImage(13, 5, type, new IndexColorModel(bits, rgb.length, rgb, rgb, rgb));
        for (int i = 0; i < 65; i++) // the JDK writes odd-length absolute runs of RLE4 wrongly: runs only there
            img.getRaster().setDataElements(i % 13, i / 13, img.getColorModel().getDataElements("BI_RLE4".equals(compression) ? i / 3 % 16 : random.nextInt(), null));
        made[0] = img;
        return TestImages.encode("bmp", compression == null ? null : p -> {
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionType(compression);
        }, img);
    }

    static AtalaImage decode(byte[] data) throws Exception {
        return BehindLicence.make(BmpDecoder.class).read(TestImages.stream(data), null);
    }

    /** BmpEncoder.save past the licence check in BmpImageEncoder's constructor. */
    static byte[] encode(AtalaImage img) throws Exception {
        BmpImageEncoder enc = BehindLicence.make(BmpImageEncoder.class, "header", new BmpHeader(img), "listeners", new EventListenerList());
        PixelAccessor acc = img.getPixelMemory().acquirePixelAccessor();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        enc.addReadScanlineListener(new EncodeScanlineListener(img, acc, null));
        enc.encodeImage(ios);
        acc.dispose();
        ios.close();
        return out.toByteArray();
    }

    static void assertSamePixels(BufferedImage expected, AtalaImage actual) {
        AtalaImage bgra = actual.getChangedPixelFormat(PIXEL_32BPP_BGRA);
        for (int i = 0; i < 65; i++) {
            byte[] row = TestImages.row(bgra, i / 13);
            assertEquals(expected.getRGB(i % 13, i / 13) | 0xFF000000, java.nio.ByteBuffer.wrap(row, i % 13 * 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
        }
    }

    @Test
    void i1DecodeBmpsOfEveryDepthAndEncodeThemAgain() throws Exception {
        Object[][] cases = { { TYPE_BYTE_BINARY, 1, null, PIXEL_1BPP_INDEXED },
                { TYPE_BYTE_BINARY, 4, null, PIXEL_4BPP_INDEXED },
                { TYPE_BYTE_BINARY, 4, "BI_RLE4", PIXEL_4BPP_INDEXED },
                { TYPE_BYTE_INDEXED, 8, null, PIXEL_8BPP_INDEXED },
                { TYPE_BYTE_INDEXED, 8, "BI_RLE8", PIXEL_8BPP_INDEXED },
                { TYPE_USHORT_555_RGB, 0, null, PIXEL_24BPP_BGR },
                { TYPE_3BYTE_BGR, 0, null, PIXEL_24BPP_BGR },
                { TYPE_INT_RGB, 0, "BI_BITFIELDS", PIXEL_32BPP_BGR } };
        for (Object[] c : cases) {
            BufferedImage[] made = new BufferedImage[1];
            byte[] data = bmp((Integer) c[0], (Integer) c[1], (String) c[2], made);
            AtalaImage img = decode(data);
            assertEquals(c[3], img.getPixelFormat());
            assertSamePixels(made[0], img);
            assertFalse(img.getPixelMemory().getIsLocked(), "the decoder gives its accessor back");
            assertSamePixels(made[0], decode(encode(img)));
        }
    }

    @Test
    void i2EncoderConvertsOrRefusesFormatsThenStopsAtTheLicence() throws Exception {
        assertThrows(IxlezaLicenseException.class, BmpEncoder::new);
        assertThrows(IxlezaLicenseException.class, BmpDecoder::new);
        BmpEncoder encoder = BehindLicence.make(BmpEncoder.class);
        ImageOutputStream out = new MemoryCacheImageOutputStream(new ByteArrayOutputStream());
        assertThrows(IncompatiblePixelFormatException.class, () -> encoder.save(out, new AtalaImage(2, 2, PIXEL_32BPP_BGRA), null));
        assertThrows(IxlezaLicenseException.class, () -> encoder.save(out, new AtalaImage(2, 2, PIXEL_32BPP_CMYK), null));

        BufferedImage gray = new BufferedImage(3, 2, TYPE_BYTE_GRAY);
        gray.getRaster().setSample(1, 0, 0, 200);
        byte[] bmp = encode(AtalaImage.fromBufferedImage(gray));
        assertEquals(14 + 40 + 1024 + 2 * 4, bmp.length, "a gray palette, rows padded to 4 bytes");
        assertEquals(200, ImageIO.read(new ByteArrayInputStream(bmp)).getRaster().getSample(1, 0, 0));
    }

    @Test
    void paletteEntriesAreBlueGreenRedAndOpaque() throws Exception {
        IndexColorModel model = new IndexColorModel(1, 2, new byte[] { 10, 20 }, new byte[] { 30, 40 }, new byte[] { 50, 60 });
        byte[] data = TestImages.encode("bmp", null, new BufferedImage(2, 1, TYPE_BYTE_BINARY, model));
        data[57] = data[61] = 0; // the reserved bytes, which the JDK sets to 255
        AtalaImage read = decode(data);
        assertEquals(new Color(10, 30, 50), read.getPalette().getEntry(0));
        assertEquals(new Color(20, 40, 60), read.getPalette().getEntry(1));
    }

    @Test
    void decoderRulesResolutionRowOrderAndBadFiles() throws Exception {
        byte[] data = bmp(TYPE_3BYTE_BGR, 0, null, new BufferedImage[1]);
        assertThrows(IxlezaLicenseException.class, () -> BehindLicence.make(BmpDecoder.class).getImageInfo(TestImages.stream(data)));
        assertEquals(96, decode(data).getResolution().getX(), 0.001, "no resolution means 96 DPI");
        byte[] dense = data.clone();
        dense[38] = dense[42] = 0x23; // 11811 pixels per metre = 300 DPI
        dense[39] = dense[43] = 0x2E;
        assertEquals(300, decode(dense).getResolution().getY(), 0.01);

        assertThrows(CodecException.class, () -> decode(bmp(TYPE_USHORT_565_RGB, 0, null, new BufferedImage[1])));
        data[0] = 'X';
        assertFalse(BehindLicence.make(BmpDecoder.class).isValidFormat(TestImages.stream(data)));
        assertThrows(CodecException.class, () -> decode(data));
    }
}
