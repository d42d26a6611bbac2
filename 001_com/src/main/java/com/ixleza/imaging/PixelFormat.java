package com.ixleza.imaging;

/**
 * The layout of the pixels of an image. Multi-byte samples are stored low byte first;
 * colour samples are stored blue first.
 */
public enum PixelFormat
{
    PIXEL_1BPP_INDEXED,
    PIXEL_4BPP_INDEXED,
    PIXEL_8BPP_INDEXED,
    PIXEL_8BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE_ALPHA,
    PIXEL_24BPP_BGR,
    PIXEL_32BPP_BGR,
    PIXEL_32BPP_BGRA,
    PIXEL_32BPP_CMYK,
    PIXEL_48BPP_BGR,
    PIXEL_64BPP_BGRA
}
