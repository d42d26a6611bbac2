package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Lanczos: sinc windowed by a sinc three samples wide.
 */
@AtalaInternal
public class LanczosFilter extends ResampleFilter {

    public LanczosFilter() {
        super(3);
    }

    @Override
    public double getValue(double x) {
        return Math.abs(x) < 3 ? sinc(x) * sinc(x / 3) : 0;
    }
}
