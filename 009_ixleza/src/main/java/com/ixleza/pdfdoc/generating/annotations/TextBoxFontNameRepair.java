/*
 * Repairs a text box whose default text appearance has no font, acting on the box given at
 * construction rather than on the problem's source.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box's default text appearance without a font the first font of the document's resources.
 */
class TextBoxFontNameRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
    private final TextBoxAnnotation box;

    TextBoxFontNameRepair(TextBoxAnnotation box) {
        this.box = box;
    }

    @Override
    public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // Only a context page that is a generated document has resources to look in; any other
        // page leaves the box unchanged.
        if (context.getPage() instanceof com.ixleza.pdfdoc.generating.PdfGeneratedDocument) {
            java.util.Iterator<String> fonts = ((com.ixleza.pdfdoc.generating.PdfGeneratedDocument) context.getPage())
                    .getResources().getFonts().getNames().iterator();
            // The first name that the font resources yield is used; with no fonts the appearance
            // stays without one.
            if (fonts.hasNext())
                box.getDefaultTextAppearance().setFontName(fonts.next());
        }
    }
}
