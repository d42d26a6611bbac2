package com.ixleza.imaging.codec.tiff;

import static com.ixleza.imaging.TestImages.stream;
import static com.ixleza.imaging.codec.tiff.TiffFiles.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.licensing.IxlezaLicenseException;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class TiffFileTest {

    private static int[] widths(byte[] tiff) throws Exception {
        TiffDecoder decoder = new TiffDecoder();
        int[] widths = new int[decoder.getFrameCount(stream(tiff))];
        for (int i = 0; i < widths.length; i++) {
            AtalaImage page = decoder.read(stream(tiff), i, null);
            widths[i] = page.getWidth();
            assertEquals(10 * (widths[i] - 1) + 5, TestImages.row(page, 1)[widths[i] - 1], "the last pixel of page " + i);
        }
        return widths;
    }

    @Test
    void i4TiffDocumentStopsAtTheLicenceAndItsPagesAreSavedReorderedBehindIt() throws Exception {
        byte[] threePages = jdkTiff(3);
        assertThrows(IxlezaLicenseException.class, () -> new TiffDocument(stream(threePages)));

        ImageInputStream in = stream(threePages);
        TiffPageCollection pages = new TiffPageCollection();
        for (int frame : new int[] { 2, 0, 1 })
            pages.add(BehindLicence.make(TiffPage.class, "stream", in, "frame", frame));
        TiffDocument document = BehindLicence.make(TiffDocument.class, "mPages", pages, "mStream", in);
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(new ByteArrayOutputStream());
        assertTrue(document.validOutputStream(out));
        assertFalse(document.validOutputStream(null));
        assertThrows(IxlezaLicenseException.class, () -> document.save(out), "save makes its TiffFiles");
        Method loadPages = TiffDocument.class.getDeclaredMethod("loadPages");
        loadPages.setAccessible(true);
        assertInstanceOf(IxlezaLicenseException.class, assertThrows(Exception.class, () -> loadPages.invoke(document)).getCause(),
                "the page summaries are ImageInfos");

        // what save does past the check: the directories of the pages, in the pages' order,
        // and a page made from an image as TiffPage makes it
        TiffFile source = read(threePages);
        TiffFile output = behindLicence();
        for (TiffPage page : pages)
            output.getImages().add(source.getImages().get(page.getFrame()));
        java.awt.image.BufferedImage gray = new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
        gray.getRaster().setSample(3, 1, 0, 35);
        output.getImages().add(read(TiffPageTest.encode(AtalaImage.fromBufferedImage(gray), com.ixleza.imaging.codec.TiffCompression.DEFLATE)).getImages().get(0));
        assertArrayEquals(new int[] { 3, 1, 2, 4 }, widths(save(output)));
    }

    @Test
    void i5CombineChecksItsArgumentsThenStopsAtTheLicence() throws Exception {
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(new ByteArrayOutputStream());
        ImageInputStream one = stream(jdkTiff(1));
        assertThrows(IllegalArgumentException.class, () -> TiffDocument.combine(out, (ImageInputStream[])null));
        assertThrows(IllegalArgumentException.class, () -> TiffDocument.combine(out, new ImageInputStream[0]));
        assertThrows(IllegalArgumentException.class, () -> TiffDocument.combine(null, one));
        assertThrows(IllegalArgumentException.class, () -> TiffDocument.combine(out, one, null));
        assertThrows(IllegalArgumentException.class, () -> TiffDocument.combine((String)null, "a.tif"));
        assertThrows(IxlezaLicenseException.class, () -> TiffDocument.combine(out, one, stream(jdkTiff(2))));

        // the combination past the check: all the pages of each file, one file after another
        TiffFile combined = behindLicence();
        for (byte[] file : new byte[][] { jdkTiff(2), jdkTiff(3) })
            combined.getImages().addAll(read(file).getImages());
        assertArrayEquals(new int[] { 1, 2, 1, 2, 3 }, widths(save(combined)));
    }

    @Test
    void i7TiffFileCountsReadsAndWritesDirectories() throws Exception {
        byte[] threePages = jdkTiff(3);
        assertEquals(3, TiffFile.getPageCount(stream(threePages)));
        assertThrows(ImageReadException.class, () -> TiffFile.getPageCount(stream(new byte[] { 'P', 'K', 3, 4, 0 })));
        assertThrows(IxlezaLicenseException.class, TiffFile::new);

        TiffFile file = behindLicence();
        file.read(stream(threePages), 2);
        assertEquals(2, file.getImages().size());
        byte[] saved = save(file);
        assertEquals(2, TiffFile.getPageCount(stream(saved)));
        assertArrayEquals(new int[] { 1, 2 }, widths(saved));
        file.read(stream(threePages));
        assertEquals(3, file.getImages().size());
    }

    @Test
    void pagesAreWrittenInTheFileByteOrderWithTheirFieldsAndDataMoved() throws Exception {
        byte[] intel = handMade(ByteOrder.LITTLE_ENDIAN, 1, false);
        byte[] mac = handMade(ByteOrder.BIG_ENDIAN, 2, false);
        TiffFile output = behindLicence();
        output.getImages().addAll(read(mac).getImages());
        output.getImages().add(0, read(intel).getImages().get(0));
        byte[] saved = save(output);

        assertEquals('I', saved[0]);
        TiffReader reader = ifds(saved);
        assertEquals(3, reader.getIFDList().size());
        assertEquals(8, reader.getHeader().getFirstIfdOffset());
        for (int p = 0; p < 3; p++) {
            TiffIfd ifd = reader.getIFDList().get(p);
            ByteBuffer pageNumber = ByteBuffer.wrap(ifd.getEntry(297).data).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(p, pageNumber.getShort(), "page number");
            assertEquals(3, pageNumber.getShort(), "page count");
            assertNull(ifd.getEntry(34665), "the Exif pointer is left out");
            assertNull(ifd.getEntry(40000), "a field of no TIFF type is skipped");
            assertEquals(2, ifd.getEntry(256).data[0]);
            int strip = ByteBuffer.wrap(ifd.getEntry(273).data).order(ByteOrder.LITTLE_ENDIAN).getInt();
            int first = p == 0 ? 1 : 10 * (p - 1) + 1;
            assertArrayEquals(new byte[] { (byte)first, (byte)(first + 1), (byte)(first + 2), (byte)(first + 3) },
                    java.util.Arrays.copyOfRange(saved, strip, strip + 4), "the strip of page " + p);
        }
        assertEquals(2, TestImages.row(new TiffDecoder().read(stream(saved), 2, null), 0)[1] - 10, "the JDK reads the last page");
    }

    @Test
    void codecErrorsReachTheFileListenersOnce() throws Exception {
        TiffFile file = behindLicence();
        List<CodecErrorEvent> errors = new ArrayList<CodecErrorEvent>();
        file.addCodecErrorListener(errors::add);
        file.read(stream(handMade(ByteOrder.BIG_ENDIAN, 2, true)));
        assertEquals(2, file.getImages().size(), "the chain ends where it comes back");
        assertEquals(1, errors.size());

        byte[] cut = handMade(ByteOrder.BIG_ENDIAN, 1, false);
        ByteBuffer.wrap(cut).putInt(4, cut.length + 100);
        assertEquals(0, TiffReader.countPages(stream(cut)));
        file.read(stream(cut));
        assertEquals(2, errors.size(), "an IFD past the end");

        file.save(new MemoryCacheImageOutputStream(new ByteArrayOutputStream()));
        assertEquals(3, errors.size(), "no pages to write");

        byte[] page = handMade(ByteOrder.BIG_ENDIAN, 1, false);
        TiffIfd noCounts = ifds(page).getIFDList().get(0);
        noCounts.getEntries().remove(noCounts.getEntry(279));
        TiffDirectory directory = new TiffDirectory(new TiffStreamReader(stream(page), TiffByteOrder.MAC), noCounts);
        java.lang.reflect.Field forward = TiffFile.class.getDeclaredField("errorListener");
        forward.setAccessible(true);
        directory.addCodecErrorListener((com.ixleza.imaging.codec.CodecErrorEventListener)forward.get(file));
        file.getImages().add(directory);
        save(file);
        assertEquals(4, errors.size(), "strips without byte counts, told once though save adds the listener again");
    }

    @Test
    void i8SLongToBytesAndBackInBothByteOrders() {
        for (TiffByteOrder order : TiffByteOrder.values()) {
            UByteArray bytes = new UByteArray(10);
            new SLong(-2L).llCopyBytes(bytes, order, 1);
            assertEquals(order == TiffByteOrder.MAC ? -2 : -1, bytes.getBytes()[8]);
            SLong back = new SLong();
            assertEquals(9, SLong.fromBytes(back, bytes.getBytes(), 1, 8, order));
            assertEquals(-2L, back.longValue());
        }
        assertEquals(1, new SLong(SLong.MAX_VALUE).compareTo(new SLong(-1)), "no overflow");
        assertEquals(-1, new SLong(SLong.MIN_VALUE).compareTo(new SLong(1)));
        assertEquals(3L, new SLong(3.0).longValue());
        assertThrows(IllegalArgumentException.class, () -> new SLong(2.5f));
    }
}
