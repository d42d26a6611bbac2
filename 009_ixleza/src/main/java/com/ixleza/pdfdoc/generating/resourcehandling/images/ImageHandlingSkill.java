package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What an image compressor is asked it can do with a source.
 */
public enum ImageHandlingSkill {
	/** the source is already compressed data that is written as it is */
	COMPRESS,
	/** the source is compressed with one of the codecs */
	CANDIDATES,
	/** the source is first reduced or split into channels, then compressed */
	SPLIT
}
