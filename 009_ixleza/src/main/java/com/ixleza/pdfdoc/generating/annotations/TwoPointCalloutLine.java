package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class TwoPointCalloutLine
        extends CalloutLine {
    public TwoPointCalloutLine(PdfPoint startPoint, PdfPoint endPoint) {
        if (endPoint == null) {
            throw new IllegalArgumentException(messages[2]);
        }

        setStartPoint(startPoint);
        setEndPoint(endPoint);
    }

    @Override
    public double[] toDoubleArray() {
        return new double[]{getStartPoint().getX(), getStartPoint().getY(),
                            getEndPoint().getX(), getEndPoint().getY()};
    }

    /**
     * In the case of horizontal text, mostly, the start of the line segment.
     */
    public final PdfPoint getStartPoint() {
        return startPoint;
    }

    /**
     * In the case of horizontal text, mostly, the start of the line segment.
     */
    public final void setStartPoint(PdfPoint value) {
        if (value == null) throw new IllegalArgumentException(messages[0]);
        startPoint = value;
    }

    /**
     * In the case of horizontal text, mostly, the end of the line segment.
     */
    public final PdfPoint getEndPoint() {
        return endPoint;
    }

    /**
     * In the case of horizontal text, mostly, the end of the line segment.
     */
    public final void setEndPoint(PdfPoint value) {
        if (value == null) throw new IllegalArgumentException(messages[1]);
        endPoint = value;
    }

    private PdfPoint startPoint;
    private PdfPoint endPoint;

    // Reverses the XOR encoding of the stored message strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = {
            decode(""), decode(""), decode("")
    };
}
