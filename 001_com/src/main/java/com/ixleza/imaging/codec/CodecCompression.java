package com.ixleza.imaging.codec;

/**
 * Base class of the compression settings that an encoder is given.
 */
public abstract class CodecCompression {
}
