package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.CmykColor;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.DeviceColorValue;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * Values of a form that the web form editor shows and edits, by name: the table goes to the
 * browser as a JSON object and comes back as one. A colour is written #rrggbb, a CMYK colour as
 * its four components of 0 to 1 joined by commas; no colour is null.
 */
class BasePdfHashtable extends HashMap<String, Object>
{
    private static final long serialVersionUID = 1L;

    public String getString(final String key) {
        final Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(final String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * @return where the widget is on its page, in points from the page's top left corner
     */
    protected static Rectangle2D GetRectangleForResolution(final BaseWidgetAnnotation widget) {
        final PdfBounds bounds = widget.getBounds();
        return new Rectangle2D.Double(bounds.getLeft(), widget.getParentPage().getHeight() - bounds.getTop(),
                bounds.getWidth(), bounds.getHeight());
    }

    /**
     * @return the colour as it is shown, #rrggbb: a CMYK colour is turned into RGB
     */
    protected static String ColorToString(final PdfColor color) {
        if (color == null) {
            return null;
        }
        final double[] c = ((DeviceColorValue) color).getChannels();
        int r = toByte(c[0]);
        int g = r;
        int b = r;
        if (c.length == 4) {
            final Color rgb = new CmykColor(r, toByte(c[1]), toByte(c[2]), toByte(c[3])).getRgb();
            r = rgb.getR();
            g = rgb.getG();
            b = rgb.getB();
        } else if (c.length == 3) {
            g = toByte(c[1]);
            b = toByte(c[2]);
        }
        return String.format("#%02x%02x%02x", r, g, b);
    }

    protected static String CmykColorToString(final PdfCmykColor color) {
        if (color == null) {
            return null;
        }
        final double[] c = color.getChannels();
        return c[0] + "," + c[1] + "," + c[2] + "," + c[3];
    }

    protected static PdfColor StringToColor(final String value) {
        if (value == null) {
            return null;
        }
        final int rgb = Integer.parseInt(value.substring(1), 16);
        return PdfColorFactory.fromRgb((rgb >> 16) / 255d, (rgb >> 8 & 0xFF) / 255d, (rgb & 0xFF) / 255d);
    }

    protected static PdfCmykColor StringToCmykColor(final String value) {
        if (value == null) {
            return null;
        }
        final String[] c = value.split(",");
        return new PdfCmykColor(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]),
                Double.parseDouble(c[3]));
    }

    private static int toByte(final double component) {
        return (int) Math.round(component * 255);
    }
}
