package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Drops an inset area that does not lie within the text box.
 */
class TextBoxInsetAreaRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
    private final TextBoxAnnotation box;

    TextBoxInsetAreaRepair(TextBoxAnnotation box) {
        this.box = box;
    }

    @Override
    public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
        box.setInsetArea(null);
    }
}
