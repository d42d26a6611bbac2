package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.PdfBorderStyle;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;

import java.util.HashMap;

/**
 * The border of a widget for the web form editor: its colour, style and width.
 */
class BorderHashtable extends BasePdfHashtable
{
    private static final long serialVersionUID = 1L;

    public static final String ColorField = "color";

    public static final String StyleField = "style";

    public static final String WidthField = "width";

    BorderHashtable(final PdfColor borderColor, final PdfBorderStyle borderStyle, final PdfLineStyle border) {
        put(ColorField, ColorToString(borderColor));
        put(StyleField, borderStyle.getKind().name());
        put(WidthField, border.getWidth());
    }

    BorderHashtable(final HashMap map) {
        putAll(map);
    }

    /**
     * Sets the style and width of a widget's border; its colour is {@link #getBorderColor()}.
     *
     * @param target the form, which a border does not need
     */
    public void ImportInto(final PdfForm target, final PdfBorderStyle borderStyle, final PdfLineStyle border) {
        borderStyle.setKind(PdfBorderStyle.Kind.valueOf(getString(StyleField)));
        border.setWidth(Double.parseDouble(getString(WidthField)));
    }

    public PdfColor getBorderColor() {
        return StringToColor(getString(ColorField));
    }
}
