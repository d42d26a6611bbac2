/*
 * Gives the B = C = 1/3 cubic of the shared family, two samples wide; at 0 its weight is (6 - 2/3)
 * / 6, about 0.89.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Mitchell: the cubic with B = C = 1/3.
 */
@AtalaInternal
public class MitchellFilter extends ResampleFilter {

    public MitchellFilter() {
        super(2);
    }

    @Override
    public double getValue(double x) {
        return cubic(1.0 / 3, 1.0 / 3, x);
    }
}
