package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class ThreePointCalloutLine
        extends TwoPointCalloutLine {
    /**
     * The super constructor rejects a null start or end point before the knee point is checked.
     */
    public ThreePointCalloutLine(PdfPoint startPoint, PdfPoint endPoint, PdfPoint kneePoint) {
        super(startPoint, endPoint);
        setKneePoint(kneePoint);
    }

    /**
     * Points go in path order, x before y. For example, start (0,0), knee (10,5) and end (20,5)
     * give [0, 0, 10, 5, 20, 5].
     */
    @Override
    public double[] toDoubleArray() {
        return new double[]{
                getStartPoint().getX(), getStartPoint().getY(),
                getKneePoint().getX(), getKneePoint().getY(),
                getEndPoint().getX(), getEndPoint().getY()
        };
    }

    /**
     * The middle point of the two line segments of the callout line.
     */
    public final PdfPoint getKneePoint() {
        return kneePoint;
    }

    /**
     * The middle point of the two line segments of the callout line.
     */
    public final void setKneePoint(PdfPoint value) {
        if (value == null) throw new IllegalArgumentException(kneePointNullMessage);
        kneePoint = value;
    }

    // Reverses the XOR encoding of the stored message string.
    private static String decode(String encoded) {
        // Returns a string of the same length, with each char XORed with a key that cycles by
        // index modulo 5, and interns it.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Set during class initialization, before any instance can call setKneePoint.
     */
    private static final String kneePointNullMessage = decode("");
    private PdfPoint kneePoint;
}
