/*
 * Gives a Gaussian weight cut to zero at its support of 1.25 samples; at 0 it is sqrt(2 / pi),
 * about 0.80.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

/**
 * Gaussian: exp(-2x^2) sqrt(2 / pi).
 */
@AtalaInternal
public class GaussianFilter extends ResampleFilter {

    public GaussianFilter() {
        super(1.25);
    }

    @Override
    public double getValue(double x) {
        return Math.abs(x) < getSupport() ? Math.exp(-2 * x * x) * Math.sqrt(2 / Math.PI) : 0;
    }
}
