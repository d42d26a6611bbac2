package com.ixleza.imaging;

import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/** Image files written by the JDK, streams over them, rows of images. */
public final class TestImages {
    public static byte[] encode(String format, Consumer<ImageWriteParam> param, BufferedImage... pages)
            throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam p = writer.getDefaultWriteParam();
        if (param != null)
            param.accept(p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        if (pages.length == 1) {
            writer.write(null, new IIOImage(pages[0], null, null), p);
        } else {
            writer.prepareWriteSequence(null);
            for (BufferedImage page : pages)
                writer.writeToSequence(new IIOImage(page, null, null), p);
            writer.endWriteSequence();
        }
        ios.close();
        return out.toByteArray();
    }

    /** of unknown length, as one over an InputStream */
    public static ImageInputStream stream(byte[] data) {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
    }

    public static byte[] row(AtalaImage img, int y) {
        byte[] row = new byte[img.getRowStride()];
        PixelAccessor acc = img.getPixelMemory().acquirePixelAccessor();
        acc.getReadOnlyScanline(y, row);
        acc.dispose();
        return row;
    }
}
