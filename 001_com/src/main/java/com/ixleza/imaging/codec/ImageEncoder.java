package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Base class of the encoders that write one image format.
 */
public abstract class ImageEncoder {

    /** The pixel formats that this encoder writes. */
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** Whether this encoder writes the given pixel format. */
    public boolean isPixelFormatSupported(PixelFormat format) {
        for (PixelFormat f : getSupportedPixelFormats())
            if (f == format)
                return true;
        return false;
    }

    /**
     * Writes an image on a stream.
     * @param progress receives progress, or null
     * @return the number of bytes written
     */
    public abstract int save(ImageOutputStream stream, AtalaImage img, ProgressEventHandler progress)
            throws IOException;
}
