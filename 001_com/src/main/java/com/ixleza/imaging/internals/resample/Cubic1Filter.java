package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Cubic convolution with a = -1 (B = 0, C = 1), sharper than Catmull-Rom.
 */
@AtalaInternal
public class Cubic1Filter extends ResampleFilter {

    public Cubic1Filter() {
        super(2);
    }

    @Override
    public double getValue(double x) {
        return cubic(0, 1, x);
    }
}
