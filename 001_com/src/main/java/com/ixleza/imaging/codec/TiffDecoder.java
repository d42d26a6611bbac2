/*
 * Answers format checks from the four header bytes. All counting and reading goes through a JDK
 * TIFF reader made for the call and disposed in finally, with the stream position saved first and
 * sought back to afterwards.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageDecoder for TIFF files, each page a frame; the JDK's TIFF reader
 * decodes them. Each call leaves the stream where it stood.
 */
public class TiffDecoder extends MultiFramedImageDecoder {

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        byte[] head = peek(stream, 4);
        // II starts a file whose numbers are stored low byte first, so 42 follows as 42, 0. MM
        // starts one whose numbers are stored high byte first, giving 0, 42.
        return head != null && (head[0] == 'I' && head[1] == 'I' && head[2] == 42 && head[3] == 0
                || head[0] == 'M' && head[1] == 'M' && head[2] == 0 && head[3] == 42);
    }

    @Override
    public int getFrameCount(ImageInputStream stream) throws IOException {
        long pos = stream.getStreamPosition();
        ImageReader reader = ImageIOFrames.reader("tiff", stream);
        try {
            // Passing true lets the reader search the file for the count instead of answering -1
            // when the count is not yet known.
            return reader.getNumImages(true);
        } finally {
            reader.dispose();
            stream.seek(pos);
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream, int frameIndex) throws IOException {
        long pos = stream.getStreamPosition();
        int frames = getFrameCount(stream);
        stream.seek(pos);
        // Reads the whole frame only to summarise it, and describe disposes it.
        return ImageIOFrames.describe(read(stream, frameIndex, null), frames);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, int frameIndex, ProgressEventHandler progress)
            throws IOException {
        long pos = stream.getStreamPosition();
        ImageReader reader = ImageIOFrames.reader("tiff", stream);
        try {
            AtalaImage img = ImageIOFrames.read(reader, frameIndex);
            if (progress != null)
                progress.progressEventOccurred(this, 1, 1);
            return img;
        } finally {
            reader.dispose();
            stream.seek(pos);
        }
    }
}
