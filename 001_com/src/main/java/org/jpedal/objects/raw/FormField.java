package org.jpedal.objects.raw;

import java.awt.Rectangle;

import org.apache.pdfbox.cos.COSDictionary;

/**
 * a form field or annotation
 */
public class FormField extends PdfObjectReader {

    public FormField(final COSDictionary dictionary) {
        super(dictionary);
    }

    /**
     * @return the area of the field on its page (page units, y up), empty if it has no Rect
     */
    public Rectangle getBoundingRectangle() {
        final float[] rect = getFloatArray(key("Rect"));
        if (rect == null || rect.length < 4) {
            return new Rectangle();
        }
        final int x = (int) Math.min(rect[0], rect[2]), y = (int) Math.min(rect[1], rect[3]);
        return new Rectangle(x, y, (int) Math.max(rect[0], rect[2]) - x, (int) Math.max(rect[1], rect[3]) - y);
    }
}
