package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * A resampling kernel: its weight at a distance from the sample, zero at
 * and past its support.
 */
@AtalaInternal
public abstract class ResampleFilter {
    private final double support;

    protected ResampleFilter(double support) {
        this.support = support;
    }

    /** The distance past which the weight is zero. */
    public double getSupport() {
        return support;
    }

    /** The weight at distance x. */
    public abstract double getValue(double x);

    /** sin(pi x) / (pi x) */
    protected static double sinc(double x) {
        if (x == 0)
            return 1;
        x *= Math.PI;
        return Math.sin(x) / x;
    }

    /** The cubic of the B, C family (Mitchell and Netravali) at distance x. */
    protected static double cubic(double b, double c, double x) {
        x = Math.abs(x);
        if (x < 1)
            return ((12 - 9 * b - 6 * c) * x * x * x + (-18 + 12 * b + 6 * c) * x * x + (6 - 2 * b)) / 6;
        if (x < 2)
            return ((-b - 6 * c) * x * x * x + (6 * b + 30 * c) * x * x + (-12 * b - 48 * c) * x + (8 * b + 24 * c)) / 6;
        return 0;
    }
}
