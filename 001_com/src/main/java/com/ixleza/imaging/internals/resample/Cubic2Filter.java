/*
 * Gives the B = 0, C = 0.75 cubic of the shared family, two samples wide; at 0 its weight is 6/6 =
 * 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Cubic convolution with a = -0.75 (B = 0, C = 0.75).
 */
@AtalaInternal
public class Cubic2Filter extends ResampleFilter {

    public Cubic2Filter() {
        super(2);
    }

    @Override
    public double getValue(double x) {
        return cubic(0, 0.75, x);
    }
}
