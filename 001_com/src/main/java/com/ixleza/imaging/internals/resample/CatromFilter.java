package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Catmull-Rom: the interpolating cubic with B = 0, C = 1/2.
 */
@AtalaInternal
public class CatromFilter extends ResampleFilter {

    public CatromFilter() {
        super(2);
    }

    @Override
    public double getValue(double x) {
        return cubic(0, 0.5, x);
    }
}
