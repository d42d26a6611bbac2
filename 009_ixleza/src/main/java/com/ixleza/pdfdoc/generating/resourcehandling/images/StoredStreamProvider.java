package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the streams that compressed images are stored in until they are written.
 */
public interface StoredStreamProvider {
	StoredStream makeStream();
}
