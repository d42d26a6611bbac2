package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box's default text appearance the default size, 10 points.
 */
class TextBoxFontSizeRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
    private final TextBoxAnnotation box;

    TextBoxFontSizeRepair(TextBoxAnnotation box) {
        this.box = box;
    }

    @Override
    public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
        box.getDefaultTextAppearance().setFontSize(TextBoxAnnotation.defaultFontSize);
    }
}
