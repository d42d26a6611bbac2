/*
 * Gives the smoothing cubic B-spline weight, the B = 1, C = 0 member of the shared cubic, two
 * samples wide; at 0 it is 4/6.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * B-spline: the cubic B-spline, which smooths.
 */
@AtalaInternal
public class BSplineFilter extends ResampleFilter {

    public BSplineFilter() {
        super(2);
    }

    @Override
    public double getValue(double x) {
        return cubic(1, 0, x);
    }
}
