package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box without a default text appearance one of the default size in no font yet.
 */
class TextBoxAppearanceRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
    private final TextBoxAnnotation box;

    TextBoxAppearanceRepair(TextBoxAnnotation box) {
        this.box = box;
    }

    @Override
    public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
        box.setDefaultTextAppearance(new PdfTextAppearance(null, TextBoxAnnotation.defaultFontSize));
    }
}
