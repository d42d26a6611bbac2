/*
 * Gives the quadratic B-spline weight, 1.5 samples wide, as two parabola pieces that meet at |x| =
 * 0.5.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Bell: the quadratic B-spline.
 */
@AtalaInternal
public class BellFilter extends ResampleFilter {

    public BellFilter() {
        super(1.5);
    }

    @Override
    public double getValue(double x) {
        x = Math.abs(x);
        if (x < 0.5)
            return 0.75 - x * x;
        // Both pieces give 0.5 at |x| = 0.5: 0.75 - 0.25 and 0.5 * 1 * 1.
        if (x < 1.5)
            return 0.5 * (x - 1.5) * (x - 1.5);
        return 0;
    }
}
