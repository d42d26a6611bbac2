package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.shared.Disposable;

/**
 * Brings back an image that was let go, from wherever it is kept; disposing
 * the reloader frees what keeps it.
 */
public interface ImageReloader extends Disposable
{
  AtalaImage reload();
}
