package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * The results of an image command: the image it made, and what a command
 * finds beside it (in a subclass).
 */
public class ImageResults {
    private AtalaImage image;

    /** The image that the command made. */
    public AtalaImage getImage() {
        return image;
    }

    void setImage(AtalaImage image) {
        this.image = image;
    }
}
