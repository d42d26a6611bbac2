package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/**
 * A sequence of images handed out one at a time: each image acquired is
 * released when its user is done with it.
 */
public abstract class ImageSource
{
  /** Whether another image can be acquired. */
  public abstract boolean hasMoreImages();

  /** The next image. */
  public abstract AtalaImage acquireNext();

  /** Hands back an image that acquireNext gave. */
  public abstract void release(AtalaImage image);

  /** Whether the number of images is known before they are all acquired. */
  public abstract boolean getTotalImagesKnown();

  /** The number of images, where it is known. */
  public abstract int getTotalImages();
}
