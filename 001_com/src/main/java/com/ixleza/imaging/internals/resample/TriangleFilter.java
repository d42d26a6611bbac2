package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Triangle (linear): falls from 1 to 0 over one sample.
 */
@AtalaInternal
public class TriangleFilter extends ResampleFilter {

    public TriangleFilter() {
        super(1);
    }

    @Override
    public double getValue(double x) {
        x = Math.abs(x);
        return x < 1 ? 1 - x : 0;
    }
}
