package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Base class of the decoders that read one image format.
 */
public abstract class ImageDecoder {

    /**
     * Checks whether a stream holds this decoder's format, leaving the
     * stream where it was.
     */
    public abstract boolean isValidFormat(ImageInputStream stream) throws IOException;

    /**
     * Reads the size, depth, resolution and pixel format of the image.
     */
    public abstract ImageInfo getImageInfo(ImageInputStream stream) throws IOException;

    /**
     * Reads the image.
     * @param progress receives progress, or null
     */
    public abstract AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException;

    /**
     * Reads the first bytes of a stream and puts the stream back.
     * @return the bytes, or null if the stream is shorter
     */
    protected static byte[] peek(ImageInputStream stream, int count) throws IOException {
        long pos = stream.getStreamPosition();
        byte[] head = new byte[count];
        try {
            stream.readFully(head);
            return head;
        } catch (EOFException ex) {
            return null;
        } finally {
            stream.seek(pos);
        }
    }
}
