package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

/**
 * A widget of a form for the web form editor.
 */
class WidgetHashtable extends WidgetFormFieldHashtable
{
    private static final long serialVersionUID = 1L;

    WidgetHashtable(final PdfForm form, final GlobalResources pdfResources, final BaseWidgetAnnotation field) {
        super(form, pdfResources, field);
    }

    WidgetHashtable(final HashMap map) {
        super(map);
    }
}
