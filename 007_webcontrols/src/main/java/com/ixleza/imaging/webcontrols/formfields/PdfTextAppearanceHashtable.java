package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The text appearance of a widget for the web form editor: its font, size and colour, and the
 * names of the document's fonts to choose from. A widget without one shows the form's default
 * appearance.
 */
class PdfTextAppearanceHashtable extends BasePdfHashtable
{
    private static final long serialVersionUID = 1L;

    public static final String FontField = "font";

    public static final String SizeField = "size";

    public static final String ColorField = "color";

    public static final String FontsField = "fonts";

    /**
     * @param appearance the widget's own text appearance, or null
     * @param defaultAppearance the form's default appearance (DA) string, or null
     * @param bounds the widget's box, in which a viewer fits text of size 0; the size is kept as it is
     * @param fonts the document's fonts
     */
    PdfTextAppearanceHashtable(PdfTextAppearance appearance, final String defaultAppearance,
            final PdfBounds bounds, final PdfResourceManager fonts) {
        if (appearance == null) {
            appearance = PdfForm.dAStringToAPdfTextAppearance(null, null, defaultAppearance);
        }
        if (appearance != null) {
            put(FontField, appearance.getFontName());
            put(SizeField, appearance.getFontSize());
            put(ColorField, ColorToString(appearance.getFillColor()));
        }
        final ArrayList<String> names = new ArrayList<String>();
        for (final String name : fonts.getNames()) {
            names.add(name);
        }
        put(FontsField, names);
    }

    PdfTextAppearanceHashtable(final HashMap map) {
        putAll(map);
    }

    /**
     * Sets the font, size and colour of a text appearance, or makes one; a font that the
     * document does not have yet is added to it from the installed fonts.
     *
     * @throws IOException when no installed font has the name, or it cannot be read
     */
    public void ImportInto(final AtomicReference<PdfTextAppearance> appearance, final PdfFontManager fonts)
            throws IOException {
        final String font = getString(FontField);
        if (font == null) {
            return;
        }
        fonts.addFromFontName(font);
        final double size = Double.parseDouble(getString(SizeField));
        PdfTextAppearance result = appearance.get();
        if (result == null) {
            result = new PdfTextAppearance(font, size);
        }
        result.setFontName(font);
        result.setFontSize(size);
        result.setFillColor(StringToColor(getString(ColorField)));
        appearance.set(result);
    }
}
