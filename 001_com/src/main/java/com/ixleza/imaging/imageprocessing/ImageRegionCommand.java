package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class of the commands that work on a region of an image (the whole
 * image unless a region is set) and make a new image of the region's size.
 */
public abstract class ImageRegionCommand {
    private Rectangle region;
    private ProgressEventHandler progress;

    /** The pixel formats that the command works on. */
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** Checks that the settings of the command fit the image, throwing IllegalArgumentException where not. */
    protected abstract void verifyProperties(AtalaImage image);

    /**
     * Does the work on the region of source, writing destination, a blank
     * image of the region's size with the source's palette.
     * @param results where a command that finds more than an image puts its own results
     * @return the image made, or null when it is destination
     */
    protected abstract AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle region,
            AtomicReference<ImageResults> results);

    /** The part of the image to work on; null for the whole image. */
    public Rectangle getRegion() {
        return region;
    }

    public void setRegion(Rectangle region) {
        this.region = region;
    }

    /** Receives the progress of the command, or null. */
    public ProgressEventHandler getProgress() {
        return progress;
    }

    public void setProgress(ProgressEventHandler progress) {
        this.progress = progress;
    }

    /**
     * Runs the command on an image, which is left as it is.
     * @return the results, with the image made
     * @throws IncompatiblePixelFormatException if the command does not work on the image's pixel format
     */
    public ImageResults apply(AtalaImage image) {
        PixelFormat format = image.getPixelFormat();
        if (!Arrays.asList(getSupportedPixelFormats()).contains(format))
            throw new IncompatiblePixelFormatException(format + " is not supported by " + getClass().getSimpleName());
        verifyProperties(image);
        Rectangle area = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        if (region != null)
            area = region.intersection(area);
        if (area.isEmpty())
            throw new IllegalArgumentException("the region lies outside the image");

        AtalaImage destination = new AtalaImage(area.width, area.height, format);
        destination.setResolution(image.getResolution());
        Palette palette = image.getPalette();
        for (int i = 0; palette != null && i < palette.getColors(); i++)
            destination.getPalette().setEntry(i, palette.getEntry(i));
        AtomicReference<ImageResults> results = new AtomicReference<ImageResults>(new ImageResults());
        AtalaImage made = performActualCommand(image, destination, area, results);
        if (made != null && made != destination)
            destination.dispose();
        results.get().setImage(made != null ? made : destination);
        return results.get();
    }
}
