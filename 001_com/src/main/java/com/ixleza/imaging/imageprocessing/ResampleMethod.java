/*
 * Names the kernels a resampling step can be given; the enum holds only its fourteen constants,
 * with no fields or methods.
 */
package com.ixleza.imaging.imageprocessing;

/**
 * The kernels that resampling can use.
 */
public enum ResampleMethod {
    BELL_FILTER,
    BOX_FILTER,
    BSPLINE_FILTER,
    CATROM_FILTER,
    CUBIC1_FILTER,
    CUBIC2_FILTER,
    GAUSSIAN_FILTER,
    HAMMING_FILTER,
    HANNING_FILTER,
    HERMINTE_FILTER,
    LANCZOS_FILTER,
    MITCHELL_FILTER,
    SINC_FILTER,
    TRIANGLE_FILTER
}
