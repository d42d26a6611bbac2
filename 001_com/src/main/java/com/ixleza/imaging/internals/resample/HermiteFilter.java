package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Hermite: the cubic with flat ends, 2|x|^3 - 3x^2 + 1.
 */
@AtalaInternal
public class HermiteFilter extends ResampleFilter {

    public HermiteFilter() {
        super(1);
    }

    @Override
    public double getValue(double x) {
        x = Math.abs(x);
        return x < 1 ? (2 * x - 3) * x * x + 1 : 0;
    }
}
