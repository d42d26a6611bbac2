package com.ixleza.imaging.codec.png;

import static com.ixleza.imaging.codec.png.ColorType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.TestImages;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

public class PngChunksTest {

    public static byte[] png(BufferedImage img, boolean interlaced) throws IOException {
        return TestImages.encode("png", p -> p.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED), img);
    }

    public static ImageHeader header(int width, int height, int depth, ColorType type, Interlace interlace) throws Exception {
        return BehindLicence.make(ImageHeader.class, "width", width, "height", height, "bitDepth", depth, "colorType", type, "interlace", interlace);
    }

    @Test
    void i9ChunksWithCrcGammaAndHeader() throws Exception {
        assertEquals(0xAE426082, new PngChunk(ChunkTypes.IEND, new byte[0]).getCrc());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        new GammaChunk(1 / 2.2).toChunkDescriptor().toStream(out);
        out.close();
        byte[] data = bytes.toByteArray();
        ImageInputStream in = TestImages.stream(data); // of unknown length
        PngChunk chunk = PngChunk.fromStream(in);
        assertEquals("gAMA", ChunkTypes.toString(chunk.getType()));
        assertTrue(chunk.isStandardType() && !ChunkTypes.isStandardChunkType(0x41424344));
        chunk.readChunkData(in, true);
        assertEquals(0.45454, new GammaChunk(in, chunk).getGamma(), 1e-9);
        assertThrows(EOFException.class, () -> PngChunk.fromStream(in), "an unknown length ends when read");
        data[data.length - 1] ^= 1;
        ImageInputStream bad = TestImages.stream(data);
        PngChunk badCrc = PngChunk.fromStream(bad);
        assertThrows(IOException.class, () -> badCrc.readChunkData(bad, true));
        assertThrows(IllegalArgumentException.class, () -> new GammaChunk(bad, new PngChunk(ChunkTypes.IEND, new byte[0])));
        assertThrows(IxlezaLicenseException.class, () -> new ImageHeader(in, chunk));
    }

    @Test
    void rowsAreUnfilteredAndDeinterlaced() throws Exception {
        BufferedImage img = new BufferedImage(11, 9, BufferedImage.TYPE_3BYTE_BGR);
        for (int i = 0; i < 99; i++)
            img.setRGB(i % 11, i / 11, i * 0x10305);
        for (boolean interlaced : new boolean[] { false, true }) {
            ImageInputStream in = TestImages.stream(png(img, interlaced));
            assertThrows(IxlezaLicenseException.class, () -> new PngReader(in), "the header stops the reader");
            in.seek(8);
            List<byte[]> rows = new ArrayList<>();
            PngReader.decodeRows(in, header(11, 9, 8, RGB, interlaced ? Interlace.ADAM7 : Interlace.NONE),
                    null, e -> rows.add(e.getData().clone()));
            for (int i = 0; i < 99; i++) {
                byte[] row = rows.get(i / 11);
                int x = i % 11;
                assertEquals(img.getRGB(x, i / 11) & 0xFFFFFF, (row[3 * x] & 0xFF) << 16 | (row[3 * x + 1] & 0xFF) << 8 | row[3 * x + 2] & 0xFF);
            }
            in.seek(8);
            assertThrows(IOException.class, () -> PngReader.decodeRows(in, header(11, 90, 8, RGB, Interlace.NONE), null, e -> { }), "too few rows");
        }
    }

    @Test
    void gammaCorrectsColourButNotPalettes() {
        byte[] row = { (byte) 128, 0, (byte) 255 };
        assertSame(row, new GammaTable(1.0, 2.2, 8, PALETTED).processRow(row));
        assertArrayEquals(row, new GammaTable(1 / 2.2, 2.2, 8, RGB).processRow(row), "1/2.2 suits the display");
        assertEquals(186, new GammaTable(1.0, 2.2, 8, RGB).processRow(row)[0] & 0xFF);
        assertEquals(128, new GammaTable(1.0, 2.2, 8, RGB_ALPHA).processRow(new byte[] { 0, 0, 0, (byte) 128 })[3] & 0xFF, "alpha is kept");
        assertEquals(0xBB, new GammaTable(1.0, 2.2, 16, RGB).processRow(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0 })[0] & 0xFF);
        GammaTable table = new GammaTable(1.0, 2.2, 8, GRAY);
        table.processRow(new byte[3]);
        assertThrows(IllegalArgumentException.class, () -> table.processRow(new byte[2]));
    }
}
