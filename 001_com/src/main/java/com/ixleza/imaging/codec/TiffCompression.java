package com.ixleza.imaging.codec;

/**
 * The compression of the image data that a {@link TiffEncoder} writes.
 */
public enum TiffCompression {
    /** the TIFF default: no compression */
    DEFAULT,
    /** CCITT T.6 (Group 4 fax), for 1-bit images */
    GROUP_4_FAX_ENCODING,
    /** Deflate (zlib) */
    DEFLATE
}
