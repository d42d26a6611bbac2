/*
 * Gives a raised cosine over one sample each side: 1 at 0, 0.5 at ±0.5, and 0 from ±1 on.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Hanning: the raised cosine 0.5 + 0.5 cos(pi x).
 */
@AtalaInternal
public class HanningFilter extends ResampleFilter {

    public HanningFilter() {
        super(1);
    }

    @Override
    public double getValue(double x) {
        return Math.abs(x) < 1 ? 0.5 + 0.5 * Math.cos(Math.PI * x) : 0;
    }
}
