/*
 * Wraps the JDK readers for the decoders. reader picks one for a format and binds it to the
 * stream. read turns one frame into an AtalaImage, with its resolution taken from the standard
 * metadata. describe summarises a frame and then disposes it.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads frames with the JDK's image readers for the decoders that hand their
 * format on to them.
 */
final class ImageIOFrames {
    private ImageIOFrames() {
    }

    /** A JDK reader of the format, reading the stream. */
    static ImageReader reader(String formatName, ImageInputStream stream) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(formatName);
        // When no reader is registered for the name, a CodecException is thrown whose message is
        // the name.
        if (!readers.hasNext())
            throw new CodecException(formatName);
        // The first reader the registry offers is used, and the caller must dispose it.
        ImageReader reader = readers.next();
        reader.setInput(stream);
        return reader;
    }

    /** Reads a frame, with the resolution that its metadata gives, 96 DPI otherwise. */
    static AtalaImage read(ImageReader reader, int frame) throws IOException {
        AtalaImage img = AtalaImage.fromBufferedImage(reader.read(frame));
        IIOMetadata metadata = reader.getImageMetadata(frame);
        if (metadata != null && metadata.isStandardMetadataFormatSupported()) {
            Element root = (Element) metadata.getAsTree("javax_imageio_1.0");
            double x = millimetresPerPixel(root, "HorizontalPixelSize");
            double y = millimetresPerPixel(root, "VerticalPixelSize");
            // Both sizes are in millimetres per pixel, so 25.4 / size gives dots per inch: 0.254
            // mm gives 100 DPI. A missing node reads as 0, which leaves the resolution the image
            // came with.
            if (x > 0 && y > 0)
                img.setResolution(new Dpi(25.4 / x, 25.4 / y, ResolutionUnit.DOTS_PER_INCH));
        }
        return img;
    }

    private static double millimetresPerPixel(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() == 0 ? 0 : Double.parseDouble(((Element) nodes.item(0)).getAttribute("value"));
    }

    /** The summary of a decoded frame. */
    static ImageInfo describe(AtalaImage img, int frames) {
        try {
            return new ImageInfo(new Dimension(img.getWidth(), img.getHeight()),
                    PixelFormatUtilities.bitsPerPixel(img.getPixelFormat()), img.getResolution(),
                    img.getPixelFormat(), frames);
        } finally {
            // The image is disposed even when building the summary fails, so a caller must not use
            // it afterwards.
            img.dispose();
        }
    }
}
