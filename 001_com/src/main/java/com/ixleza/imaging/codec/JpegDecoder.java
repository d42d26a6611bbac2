/*
 * Recognises JPEG data by peeking at its signature and reads the single image through
 * ImageIOFrames. Progress is reported as one step done once the whole image is decoded.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageDecoder for JPEG files; the JDK's JPEG reader decodes them. Gray images
 * become 8-bit gray, colour images 24-bit BGR.
 */
public class JpegDecoder extends ImageDecoder {

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        byte[] head = peek(stream, 3);
        // FF D8 is the start-of-image marker, and the third byte, FF, begins the next marker.
        return head != null && head[0] == (byte) 0xFF && head[1] == (byte) 0xD8 && head[2] == (byte) 0xFF;
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        // Decodes the whole image to get its summary. describe then disposes it, and the frame
        // count is given as 1.
        return ImageIOFrames.describe(read(stream, null), 1);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        ImageReader reader = ImageIOFrames.reader("jpeg", stream);
        try {
            AtalaImage img = ImageIOFrames.read(reader, 0);
            if (progress != null)
                progress.progressEventOccurred(this, 1, 1);
            return img;
        } finally {
            reader.dispose();
        }
    }
}
