package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Sinc: sin(pi x) / (pi x), cut off at four samples.
 */
@AtalaInternal
public class SincFilter extends ResampleFilter {

    public SincFilter() {
        super(4);
    }

    @Override
    public double getValue(double x) {
        return Math.abs(x) < 4 ? sinc(x) : 0;
    }
}
