/*
 * Tests AtalaImageCompressor, which turns AtalaImage pixels into PDF image streams, and
 * AtalaJpegStreamCompressor, which passes JPEG data through. Helpers build images whose rows all
 * repeat the given bytes, read back a stored stream's bytes, and inflate Flate output, so the
 * tests can compare written samples byte for byte. The tests cover the codecs offered per pixel
 * format, the image information reported, sample order, splitting alpha into a soft mask, and
 * decoding with outside JPEG and CCITT decoders. One test saves a whole document with both
 * compressors placed ahead of the document's own.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import static com.ixleza.imaging.PixelFormat.*;
import static com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.*;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AtalaImageCompressorTest {
    private final AtalaImageCompressor compressor = new AtalaImageCompressor();

    /** An image of the format whose rows all hold the bytes. */
    static AtalaImage image(PixelFormat format, int width, int height, int... row) {
        AtalaImage image = new AtalaImage(width, height, format);
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < height; y++) {
            byte[] line = acc.acquireScanline(y);
            // Only the first row.length bytes of each scanline are set; the rest keep what the new
            // image holds.
            for (int i = 0; i < row.length; i++)
                line[i] = (byte) row[i];
        }
        acc.dispose();
        return image;
    }

    static byte[] bytes(StoredStream stored) throws Exception {
        ImageOutputStream in = stored.acquire();
        byte[] data = new byte[(int) in.length()];
        in.readFully(data);
        // The stream is released only after a full read; a failed read leaves it acquired.
        stored.release();
        return data;
    }

    static byte[] inflate(StoredStream stored) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes(stored));
        byte[] out = new byte[4096];
        // A single inflate into 4096 bytes is enough for these small images, and copyOf trims the
        // buffer to the count inflate returned.
        return Arrays.copyOf(out, inflater.inflate(out));
    }

    private PdfCompressedImageStreamProvider compress(AtalaImage image, PdfImageCodec codec) {
        // Every call passes the same DCT details with 90, whatever codec is asked for.
        return compressor.compress(image, new TempFileStreamProvider(), new PdfImageCompression(codec, new PdfDctImageCodecDetails(90)));
    }

    @Test
    void g1CreateDocumentStopsAtThePdfLicence() {
        // Without a PDF licence, createDocument throws IxlezaLicenseException.
        assertThrows(IxlezaLicenseException.class, AtalaImageCompressor::createDocument);
    }

    @Test
    void g2PutsImagesOfFourFormatsIntoADocumentAndSavesIt(@TempDir Path dir) throws Exception {
        // the document of createDocument(), made behind its licence check
        PdfGeneratedDocument doc = PdfGeneratedDocumentTest.document(dir);
        // Index 0 and index 1 put both compressors ahead of any the document already has.
        doc.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor());
        doc.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
        GlobalResources res = doc.getResources();
        PdfGeneratedPage page = new PdfGeneratedPage(400, 100);
        int[] types = { BufferedImage.TYPE_BYTE_BINARY, BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_INT_ARGB };
        for (int i = 0; i < types.length; i++) {
            BufferedImage b = new BufferedImage(16, 8, types[i]);
            // One half-transparent white pixel; only the ARGB image keeps the alpha, and that
            // alpha is what produces the soft mask.
            b.setRGB(0, 0, 0x80FFFFFF);
            AtalaImage img = AtalaImage.fromBufferedImage(b);
            // The images are placed at x 0, 50, 100 and 150, each at y 10.
            page.getDrawingList().add(AtalaImageCompressor.createImageShapeAt(res, img, 50 * i, 10));
        }
        AtalaImage profiled = image(PIXEL_24BPP_BGR, 16, 8);
        // 192 dpi across and 48 down: 16 pixels wide is 16 * 72 / 192 = 6 points, and 8 high is 8
        // * 72 / 48 = 12 points.
        profiled.setResolution(new Dpi(192, 48, ResolutionUnit.DOTS_PER_INCH));
        profiled.setColorProfile(new ColorProfile(ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB).getData()));
        // The next checks show that names[0] is the image resource and names[1] is the
        // colour-space resource built from the profile.
        String[] names = AtalaImageCompressor.addImageResource(res, profiled);
        assertEquals(PdfImageColorSpace.RGB, res.getImages().get(names[0]).getImageInfo().getColorSpace().getColorSpace());
        assertEquals(names[1], res.getImages().get(names[0]).getImageInfo().getColorSpace().getColorSpaceResourceName());
        page.getDrawingList().add(AtalaImageCompressor.createImageShape(res, profiled));
        // Width 6 comes from the 192 dpi set above.
        assertEquals(6.0, AtalaImageCompressor.ImageSizeAt(profiled, 1, 2).getWidth());
        assertEquals(12.0, AtalaImageCompressor.imageSize(profiled).getHeight());
        doc.getPages().add(page);

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        doc.save(out);
        // ISO-8859-1 maps each byte to one char, so binary streams cannot break the text search.
        String pdf = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // 16 x 8 pixels at 96 dpi are 12 x 6 points; the writer prints no numbers of its own (hidden strings)
        assertTrue(pdf.contains("12 0 0 6 150 10 cm\n/4 Do\n") && pdf.contains("6 0 0 12 0 0 cm\n/5 Do"), pdf);
        assertTrue(pdf.contains("/Filter [ /CCITTFaxDecode ]") && pdf.contains("/ICCBased"), pdf);
        assertEquals(5, pdf.split("/Filter \\[ /DCTDecode \\]").length - 1, "gray, colour, colour with alpha and its soft mask, the placed profiled colour");
        assertTrue(pdf.contains("/SMask"), pdf);
    }

    @Test
    void g3CandidateCodecsPerPixelFormat() {
        // One-bit images offer CCITT Group 4 first.
        assertEquals(Arrays.asList(CCITT_GROUP_4, FLATE, NONE), compressor.canCompress(image(PIXEL_1BPP_INDEXED, 1, 1), ImageHandlingSkill.CANDIDATES));
        for (PixelFormat f : new PixelFormat[] { PIXEL_8BPP_GRAYSCALE, PIXEL_24BPP_BGR, PIXEL_32BPP_BGRA, PIXEL_16BPP_GRAYSCALE_ALPHA })
            assertEquals(Arrays.asList(JPEG, FLATE, NONE), compressor.canCompress(image(f, 1, 1), ImageHandlingSkill.CANDIDATES), f.toString());
        // 16-bit gray, CMYK and 8-bit indexed images get no JPEG candidate.
        for (PixelFormat f : new PixelFormat[] { PIXEL_16BPP_GRAYSCALE, PIXEL_32BPP_CMYK, PIXEL_8BPP_INDEXED })
            assertEquals(Arrays.asList(FLATE, NONE), compressor.canCompress(image(f, 1, 1), ImageHandlingSkill.CANDIDATES), f.toString());
        AtalaImage deep = image(PIXEL_48BPP_BGR, 1, 1);
        // 48-bit colour is neither offered as a candidate nor compressed directly, but SPLIT gives
        // it the same list as 8-bit colour.
        assertNull(compressor.canCompress(deep, ImageHandlingSkill.CANDIDATES));
        assertEquals(Arrays.asList(JPEG, FLATE, NONE), compressor.canCompress(deep, ImageHandlingSkill.SPLIT));
        assertNull(compressor.canCompress(deep, ImageHandlingSkill.COMPRESS));
        // A source that is not an image gets null.
        assertNull(compressor.canCompress("not an image", ImageHandlingSkill.CANDIDATES));
    }

    @Test
    void g3JpxAndJbig2EncodersStopOnTheHiddenEncoderName() {
        ImageEncoder encoder = new ImageEncoder() {
            public PixelFormat[] getSupportedPixelFormats() {
                return null;
            }

            public int save(ImageOutputStream stream, AtalaImage img, com.ixleza.imaging.ProgressEventHandler progress) {
                return 0;
            }
        };
        // An encoder in either slot makes the constructor throw PdfException.
        assertThrows(PdfException.class, () -> new AtalaImageCompressor(encoder, null));
        assertThrows(PdfException.class, () -> new AtalaImageCompressor(null, encoder));
    }

    @Test
    void g3ImageInformationGivesSamplesAndColourSpace() {
        PdfImageInformation info = compressor.getImageInformation(image(PIXEL_16BPP_GRAYSCALE, 3, 2), "Cs1");
        // 16-bit gray reports one channel of 16 bits and passes the colour-space name through.
        assertEquals(Arrays.asList(3, 2, 1, 16, "Cs1"), Arrays.asList(info.getWidth(), info.getHeight(), info.getChannels(),
                info.getBitsPerChannel(), info.getColorSpace().getColorSpaceResourceName()));
        // 64-bit BGRA reports 8 bits per channel.
        assertEquals(8, compressor.getImageInformation(image(PIXEL_64BPP_BGRA, 1, 1), null).getBitsPerChannel(), "reduced to 8 bits");
        AtalaImage indexed = image(PIXEL_4BPP_INDEXED, 1, 1);
        // Entry 1 set to 255, 0, 51 comes back as 1.0, 0.0, 0.2, since 51 / 255 = 0.2. A 4-bit
        // palette has 16 entries.
        indexed.getPalette().setEntry(1, new Color(255, 0, 51));
        info = compressor.getImageInformation(indexed, null);
        assertEquals(PdfImageColorSpace.INDEXED, info.getColorSpace().getColorSpace());
        PdfRgbColor entry = (PdfRgbColor) info.getColorSpace().getPalette().get(1);
        assertEquals(Arrays.asList(16, 1.0, 0.0, 0.2), Arrays.asList(info.getColorSpace().getPalette().size(), entry.getR(), entry.getG(), entry.getB()));
        assertThrows(PdfException.class, () -> compressor.getImageInformation("not an image", null));
        assertThrows(PdfException.class, () -> compressor.compress("not an image", new TempFileStreamProvider(), new PdfImageCompression(FLATE)));
    }

    @Test
    void g3SamplesAreWrittenInPdfOrder() throws Exception {
        // Two BGR pixels of 1, 2, 3 each come out as 3, 2, 1.
        assertArrayEquals(new byte[] { 3, 2, 1, 3, 2, 1 }, inflate(compress(image(PIXEL_24BPP_BGR, 2, 1, 1, 2, 3, 1, 2, 3), FLATE).getImageStream()));
        // 16-bit samples are swapped: 1, 2, 3, 4 become 2, 1, 4, 3.
        assertArrayEquals(new byte[] { 2, 1, 4, 3 }, bytes(compress(image(PIXEL_16BPP_GRAYSCALE, 2, 1, 1, 2, 3, 4), NONE).getImageStream()));
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, inflate(compress(image(PIXEL_32BPP_CMYK, 1, 1, 1, 2, 3, 4), FLATE).getImageStream()));
        // 8 pixels at 1 bit fill one byte a row, so two rows give 0x0F twice, unchanged under the
        // default palette.
        assertArrayEquals(new byte[] { 0x0F, 0x0F }, inflate(compress(image(PIXEL_1BPP_INDEXED, 8, 2, 0x0F), FLATE).getImageStream()));
        // white at index 0: the bits are inverted so that 0 is black, as DeviceGray takes them
        AtalaImage whiteZero = image(PIXEL_1BPP_INDEXED, 8, 1, 0x0F);
        whiteZero.getPalette().setEntry(0, new Color(255, 255, 255));
        whiteZero.getPalette().setEntry(1, new Color(0, 0, 0));
        // Inverting 0x0F gives 0xF0.
        assertArrayEquals(new byte[] { (byte) 0xF0 }, bytes(compress(whiteZero, NONE).getImageStream()));
        // CMYK offers no JPEG, so asking for it throws.
        assertThrows(PdfException.class, () -> compress(image(PIXEL_32BPP_CMYK, 1, 1), JPEG));
    }

    @Test
    void g3AlphaIsSplitIntoTheSoftMask() throws Exception {
        // Alpha values 200 and 100 leave the colour stream and become the soft mask.
        PdfCompressedImageStreamProvider bgra = compress(image(PIXEL_32BPP_BGRA, 2, 1, 1, 2, 3, 200, 4, 5, 6, 100), FLATE);
        assertTrue(bgra.hasMask() && bgra.isSoftMask());
        assertArrayEquals(new byte[] { 3, 2, 1, 6, 5, 4 }, inflate(bgra.getImageStream()));
        assertArrayEquals(new byte[] { (byte) 200, 100 }, inflate(bgra.getMaskStream()), "the mask is the alpha channel");
        // Gray and alpha pairs (7, 70) and (8, 80) split into 7, 8 for the image and 70, 80 for
        // the mask.
        PdfCompressedImageStreamProvider grayAlpha = compress(image(PIXEL_16BPP_GRAYSCALE_ALPHA, 2, 1, 7, 70, 8, 80), NONE);
        assertArrayEquals(new byte[] { 7, 8 }, bytes(grayAlpha.getImageStream()));
        assertArrayEquals(new byte[] { 70, 80 }, bytes(grayAlpha.getMaskStream()));
        // Each 16-bit sample is given as two bytes with 0 first. The output keeps the second byte
        // of each, reordered to RGB, and puts alpha 250 in the mask.
        PdfCompressedImageStreamProvider deep = compress(image(PIXEL_64BPP_BGRA, 1, 1, 0, 1, 0, 2, 0, 3, 0, (byte) 250), FLATE);
        assertArrayEquals(new byte[] { 3, 2, 1, (byte) 250 }, concat(inflate(deep.getImageStream()), inflate(deep.getMaskStream())));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    void g3DctAndCcittStreamsDecode() throws Exception {
        // Columns 0 to 3 hold 10 and columns 4 to 7 hold 200. JPEG is lossy, so samples are
        // compared within 4.
        BufferedImage gray = ImageIO.read(new ByteArrayInputStream(bytes(compress(image(PIXEL_8BPP_GRAYSCALE, 8, 8, 10, 10, 10, 10, 200, 200, 200, 200), JPEG).getImageStream())));
        assertEquals(10, gray.getRaster().getSample(1, 1, 0), 4);
        assertEquals(200, gray.getRaster().getSample(6, 6, 0), 4);
        // 16 pixels at 1 bit are two bytes a row, 0xF0 and 0x0F, over four rows.
        byte[] g4 = bytes(compress(image(PIXEL_1BPP_INDEXED, 16, 4, 0xF0, 0x0F), CCITT_GROUP_4).getImageStream());
        COSDictionary parms = new COSDictionary();
        // K of -1 selects pure two-dimensional Group 4 coding, and BlackIs1 true makes 1 bits
        // black.
        parms.setInt(COSName.K, -1);
        parms.setInt(COSName.COLUMNS, 16);
        parms.setInt(COSName.ROWS, 4);
        parms.setBoolean(COSName.BLACK_IS_1, true);
        COSDictionary stream = new COSDictionary();
        stream.setInt(COSName.HEIGHT, 4);
        stream.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
        stream.setItem(COSName.DECODE_PARMS, parms);
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(g4), rows, stream, 0);
        assertArrayEquals(new byte[] { (byte) 0xF0, 0x0F, (byte) 0xF0, 0x0F, (byte) 0xF0, 0x0F, (byte) 0xF0, 0x0F }, rows.toByteArray());
    }

    @Test
    void g3JpegStreamIsWrittenAsItIs() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_3BYTE_BGR), "jpeg", jpeg);
        com.ixleza.pdfdoc.generating.resourcehandling.ImageCollection collection = new com.ixleza.pdfdoc.generating.resourcehandling.ImageCollection();
        collection.getCompressors().add(compressor);
        collection.getCompressors().add(new AtalaJpegStreamCompressor());
        PdfImageResource res = collection.fromImage(new ByteArrayImageInputStream(jpeg.toByteArray()), null);
        // Width 5, height 3 and three channels as RGB are read from the JPEG frame header.
        assertEquals(Arrays.asList(JPEG, 5, 3, 3, PdfImageColorSpace.RGB), Arrays.asList(res.getImageInfo().getCompression().getCodec(),
                res.getImageInfo().getWidth(), res.getImageInfo().getHeight(), res.getImageInfo().getChannels(), res.getImageInfo().getColorSpace().getColorSpace()));
        assertArrayEquals(jpeg.toByteArray(), bytes(res.getImageProvider().getImageStream()));
        // A plain string is not an image and not a stream, so fromImage throws.
        assertThrows(PdfException.class, () -> collection.fromImage("neither", null));
    }
}
