package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.TestImages;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

/** TIFF files for the tests, and TIFF objects made behind the licence check. */
final class TiffFiles {
    /** Pages told apart by their width: 1 + page, 2 pixels high. */
    static byte[] jdkTiff(int pages) throws Exception {
        BufferedImage[] images = new BufferedImage[pages];
        for (int i = 0; i < pages; i++) {
            images[i] = new BufferedImage(i + 1, 2, BufferedImage.TYPE_BYTE_GRAY);
            images[i].getRaster().setSample(i, 1, 0, 10 * i + 5);
        }
        return TestImages.encode("tiff", null, images);
    }

    /**
     * 8-bit gray pages of 2 x 2 in one strip holding p*10+1 .. p*10+4, with a
     * page number field, an Exif IFD pointer and a field of no TIFF type; the
     * last IFD links back to itself when loop is set.
     */
    static byte[] handMade(ByteOrder order, int pages, boolean loop) {
        ByteBuffer b = ByteBuffer.allocate(100 + 180 * pages).order(order);
        b.put((byte)(order == ByteOrder.BIG_ENDIAN ? 'M' : 'I')).put(b.get(0)).putShort((short)42).putInt(8);
        int[][] fields = { { 256, 3, 1, 2 }, { 257, 3, 1, 2 }, { 258, 3, 1, 8 }, { 259, 3, 1, 1 }, { 262, 3, 1, 1 },
                { 273, 4, 1, 0 }, { 277, 3, 1, 1 }, { 278, 3, 1, 2 }, { 279, 4, 1, 4 }, { 297, 3, 2, 0 },
                { 34665, 4, 1, 8 }, { 40000, 99, 1, 0 } };
        for (int p = 0; p < pages; p++) {
            int ifd = b.position();
            int data = ifd + 2 + 12 * fields.length + 4;
            b.putShort((short)fields.length);
            for (int[] f : fields) {
                b.putShort((short)f[0]).putShort((short)f[1]).putInt(f[2]);
                if (f[0] == 273)
                    b.putInt(data);
                else if (f[0] == 297)
                    b.putShort((short)p).putShort((short)pages);
                else if (f[1] == 3)
                    b.putShort((short)f[3]).putShort((short)0);
                else
                    b.putInt(f[3]);
            }
            b.putInt(loop && p == pages - 1 ? ifd : p == pages - 1 ? 0 : data + 4);
            for (int i = 1; i <= 4; i++)
                b.put((byte)(p * 10 + i));
        }
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    /** A TiffFile made without its constructor, which checks the licence. */
    static TiffFile behindLicence() throws Exception {
        TiffFile file = BehindLicence.make(TiffFile.class, "directories", new TiffDirectoryCollection(),
                "header", new TiffHeader(), "listeners", new EventListenerList());
        java.lang.reflect.Field f = TiffFile.class.getDeclaredField("errorListener");
        f.setAccessible(true);
        f.set(file, new TiffFileErrorListener(file));
        return file;
    }

    static TiffFile read(byte[] tiff) throws Exception {
        TiffFile file = behindLicence();
        file.read(TestImages.stream(tiff));
        return file;
    }

    static byte[] save(TiffFile file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        file.save(stream);
        stream.close();
        return out.toByteArray();
    }

    static TiffReader ifds(byte[] tiff) throws Exception {
        TiffReader reader = new TiffReader();
        ImageInputStream in = TestImages.stream(tiff);
        reader.readTiff(in);
        return reader;
    }
}
