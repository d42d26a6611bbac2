/*
 * Ties a problem to a BaseMarkupAnnotation and a PageRepairContext, so that its repair mechanism
 * receives the annotation as its source and the page context.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation that validation found wrong.
 */
public class AnnotationPropertyProblem extends Problem<BaseMarkupAnnotation, PageRepairContext> {
    public AnnotationPropertyProblem(BaseMarkupAnnotation annotation, String name, String description,
            PdfRepairConsequences consequences, PageRepairContext context,
            ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> mechanism) {
        // Every argument passes unchanged to the Problem constructor.
        super(annotation, name, description, consequences, context, mechanism);
    }
}
