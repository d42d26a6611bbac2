/*
 * Gives a raised cosine over one sample each side: 1 at 0, falling towards 0.08 near ±1, and 0
 * from ±1 on.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Hamming: the raised cosine 0.54 + 0.46 cos(pi x).
 */
@AtalaInternal
public class HammingFilter extends ResampleFilter {

    public HammingFilter() {
        super(1);
    }

    @Override
    public double getValue(double x) {
        return Math.abs(x) < 1 ? 0.54 + 0.46 * Math.cos(Math.PI * x) : 0;
    }
}
