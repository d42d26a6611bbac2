package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Box (nearest neighbour): 1 within half a sample.
 */
@AtalaInternal
public class BoxFilter extends ResampleFilter {

    public BoxFilter() {
        super(0.5);
    }

    @Override
    public double getValue(double x) {
        return x > -0.5 && x <= 0.5 ? 1 : 0;
    }
}
