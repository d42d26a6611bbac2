package org.jpedal.objects.raw;

import java.awt.Rectangle;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

/**
 * a form field or annotation
 */
public class FormField extends PdfObjectReader {

    private int pageNumber = -1;

    private float scaling = 1;

    private Object component;

    public FormField(final COSDictionary dictionary) {
        super(dictionary);
    }

    /**
     * @param pageNumber the page the field stands on, from 1
     */
    public FormField(final COSDictionary dictionary, final int pageNumber) {
        super(dictionary);
        this.pageNumber = pageNumber;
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

    /**
     * @return the page the field stands on (from 1), or -1 if it is on none
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * @return the name of the layer (optional content group) the field belongs to, or null
     */
    public String getLayerName() {
        final PdfObjectReader group = getDictionary(key("OC"));
        return group == null ? null : group.getTextStreamValue(key("Name"));
    }

    /**
     * @return the place of this widget among the kids of its field, or null if it is a field of its own
     */
    public String getIdSuffix() {
        final COSBase parent = dictionary.getDictionaryObject(COSName.PARENT);
        if (!(parent instanceof COSDictionary) || dictionary.containsKey(COSName.T)) {
            return null;
        }
        final COSArray kids = ((COSDictionary) parent).getCOSArray(COSName.KIDS);
        final int index = kids == null ? -1 : kids.indexOfObject(dictionary);
        return index == -1 ? null : String.valueOf(index);
    }

    /**
     * @return the field this widget belongs to, or the annotation this pop-up belongs to; null if none
     */
    public FormField getParentObject() {
        final COSBase parent = dictionary.getDictionaryObject(COSName.PARENT);
        return parent instanceof COSDictionary ? new FormField((COSDictionary) parent, pageNumber) : null;
    }

    /**
     * set the scaling the field is shown at
     */
    public void setScaling(final float scaling) {
        this.scaling = scaling;
    }

    /**
     * @return the component that shows the field, or null if none was made
     */
    public Object getComponent() {
        return component;
    }

    public void setComponent(final Object component) {
        this.component = component;
    }
}
