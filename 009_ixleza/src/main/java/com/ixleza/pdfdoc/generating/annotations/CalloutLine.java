package com.ixleza.pdfdoc.generating.annotations;

/**
 * The callout line of a text box annotation (the CL entry).
 */
public abstract class CalloutLine {
    /**
     * The coordinates of the line's points, x then y of each, as the CL array holds them.
     */
    public abstract double[] toDoubleArray();
}
