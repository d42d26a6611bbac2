package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Base class of the decoders of formats that hold several images (frames).
 * The one-image calls work on the first frame.
 */
public abstract class MultiFramedImageDecoder extends ImageDecoder {

    /** The number of frames in the stream. */
    public abstract int getFrameCount(ImageInputStream stream) throws IOException;

    /** Reads the summary of one frame. */
    public abstract ImageInfo getImageInfo(ImageInputStream stream, int frameIndex) throws IOException;

    /** Reads one frame. */
    public abstract AtalaImage read(ImageInputStream stream, int frameIndex, ProgressEventHandler progress)
            throws IOException;

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        return getImageInfo(stream, 0);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        return read(stream, 0, progress);
    }
}
