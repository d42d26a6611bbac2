package com.ixleza.imaging.internals.resample;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.imageprocessing.ResampleMethod;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ResampleFilterRegistryTest {
    // kernels that keep the samples: 1 at 0, 0 at the other whole distances
    static final Set<ResampleMethod> INTERPOLATING = EnumSet.of(ResampleMethod.BOX_FILTER, ResampleMethod.TRIANGLE_FILTER,
            ResampleMethod.HERMINTE_FILTER, ResampleMethod.HANNING_FILTER, ResampleMethod.CATROM_FILTER,
            ResampleMethod.CUBIC1_FILTER, ResampleMethod.CUBIC2_FILTER, ResampleMethod.LANCZOS_FILTER, ResampleMethod.SINC_FILTER);
    // kernels whose weights at whole steps from any point add up to 1
    static final Set<ResampleMethod> UNITY = EnumSet.of(ResampleMethod.BOX_FILTER, ResampleMethod.TRIANGLE_FILTER,
            ResampleMethod.BELL_FILTER, ResampleMethod.BSPLINE_FILTER, ResampleMethod.HERMINTE_FILTER,
            ResampleMethod.HANNING_FILTER, ResampleMethod.MITCHELL_FILTER, ResampleMethod.CATROM_FILTER,
            ResampleMethod.CUBIC1_FILTER, ResampleMethod.CUBIC2_FILTER);

    @Test
    void i19EachMethodHasItsKernel() {
        assertEquals(0.5, ResampleFilterRegistry.getFilter(ResampleMethod.TRIANGLE_FILTER).getValue(0.5), 1e-12);
        assertEquals(0.5, ResampleFilterRegistry.getFilter(ResampleMethod.BELL_FILTER).getValue(0.5), 1e-12);
        assertEquals(23 / 48.0, ResampleFilterRegistry.getFilter(ResampleMethod.BSPLINE_FILTER).getValue(0.5), 1e-12);
        assertEquals(-0.0625, ResampleFilterRegistry.getFilter(ResampleMethod.CATROM_FILTER).getValue(1.5), 1e-12);
        assertEquals(0.5, ResampleFilterRegistry.getFilter(ResampleMethod.HANNING_FILTER).getValue(0.5), 1e-12);
        assertEquals(0.54, ResampleFilterRegistry.getFilter(ResampleMethod.HAMMING_FILTER).getValue(0.5), 1e-12);
        assertEquals(Math.sqrt(2 / Math.PI), ResampleFilterRegistry.getFilter(ResampleMethod.GAUSSIAN_FILTER).getValue(0), 1e-12);
        assertThrows(IllegalArgumentException.class, () -> ResampleFilterRegistry.getFilter(null));
    }

    @Test
    void kernelsAreSymmetricBoundedAndKeepFlatSignals() {
        for (ResampleMethod method : ResampleMethod.values()) {
            ResampleFilter f = ResampleFilterRegistry.getFilter(method);
            String name = method.name();
            assertEquals(0, f.getValue(f.getSupport() + 0.01), name);
            assertEquals(0, f.getValue(-f.getSupport() - 0.01), name);
            assertEquals(f.getValue(0.3), f.getValue(-0.3), 1e-12, name);
            if (INTERPOLATING.contains(method))
                for (int k = -3; k <= 3; k++)
                    assertEquals(k == 0 ? 1 : 0, f.getValue(k), 1e-12, name + " at " + k);
            if (UNITY.contains(method))
                for (double x = 0; x < 1; x += 0.125) {
                    double sum = 0;
                    for (int k = -4; k <= 4; k++)
                        sum += f.getValue(x - k);
                    assertEquals(1, sum, 1e-12, name + " from " + x);
                }
        }
    }
}
