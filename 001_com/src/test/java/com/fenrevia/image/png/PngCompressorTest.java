package com.fenrevia.image.png;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.TestImages;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PngCompressorTest {

    /** A PNG of three colours, one translucent, stored without compression. */
    static byte[] bulkyPng() throws IOException {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 1200; i++)
            img.setRGB(i % 40, i / 40, i % 40 < 20 ? 0xFF336699 : i < 600 ? 0x80FF0000 : 0xFFFFFFFF);
        return stored(img);
    }

    static byte[] stored(BufferedImage img) throws IOException {
        return TestImages.encode("png", p -> {
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionQuality(1f);
        }, img);
    }

    @Test
    void i29ShrinkPngFiles(@TempDir Path dir) throws Exception {
        byte[] original = bulkyPng();
        File in = dir.resolve("in.png").toFile(), out = dir.resolve("out.png").toFile();
        Files.write(in.toPath(), original);
        PngCompressor.compress(in, out);
        byte[] shrunk = Files.readAllBytes(out.toPath());
        assertTrue(shrunk.length < original.length / 4, shrunk.length + " of " + original.length);
        BufferedImage a = ImageIO.read(new ByteArrayInputStream(original)), b = ImageIO.read(new ByteArrayInputStream(shrunk));
        for (int i = 0; i < 1200; i++)
            assertEquals(a.getRGB(i % 40, i / 40), b.getRGB(i % 40, i / 40));

        File again = dir.resolve("again.png").toFile();
        PngCompressor.compress(out, again);
        assertArrayEquals(shrunk, Files.readAllBytes(again.toPath()), "a file that shrinks no more is copied");
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        PngCompressor.compress(new ByteArrayInputStream(shrunk), streamed);
        assertArrayEquals(shrunk, streamed.toByteArray());

        // gray samples, 8 and 16 bits, keep their values and depth
        for (int type : new int[] { BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_USHORT_GRAY }) {
            BufferedImage gray = new BufferedImage(40, 30, type);
            int step = type == BufferedImage.TYPE_BYTE_GRAY ? 57 : 16001;
            for (int i = 0; i < 1200; i++)
                gray.getRaster().setSample(i % 40, i / 40, 0, 6 + step * (i % 40 / 10));
            Files.write(in.toPath(), stored(gray));
            PngCompressor.compress(in, out);
            assertTrue(out.length() < in.length(), out.length() + " of " + in.length());
            BufferedImage read = ImageIO.read(out);
            assertEquals(gray.getSampleModel().getSampleSize(0), read.getSampleModel().getSampleSize(0));
            for (int i = 0; i < 1200; i++)
                assertEquals(gray.getRaster().getSample(i % 40, i / 40, 0), read.getRaster().getSample(i % 40, i / 40, 0));
        }
    }

    @Test
    void theProgramStopsAtItsHiddenSettingNamesAndBadInputFails(@TempDir Path dir) throws Exception {
        File in = dir.resolve("in.png").toFile();
        Files.write(in.toPath(), bulkyPng());
        assertEquals("key can't be empty", assertThrows(IllegalArgumentException.class,
                () -> PngCompressor.main(new String[] { in.getPath() })).getMessage());
        Files.write(in.toPath(), new byte[] { 1, 2, 3 });
        assertThrows(IOException.class, () -> PngCompressor.compress(in, dir.resolve("x.png").toFile()));
    }
}
