package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * an example of decoding the images of a PDF outside the library: the image data are handed
 * to the Java ImageIO readers
 */
public class ExampleImageHandler {

    /**
     * @return the image, or null if no ImageIO reader can read the data (as for raw samples),
     * so that the library decodes it
     */
    public static BufferedImage decodeImage(final byte[] data, final int width, final int height,
                                            final float[] decodeArray, final int bpc, final int csType) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (final IOException e) {
            return null;
        }
    }
}
