package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form field that holds other fields, for the web form editor: its names and flags, and the
 * tables of its children in order. FromField and FromMap make the table of any field.
 */
class FieldGroupHashtable extends FormFieldHashtable
{
    private static final long serialVersionUID = 1L;

    FieldGroupHashtable(final PdfForm form, final GlobalResources pdfResources, final FormElement field) {
        super(form, pdfResources, field);
        put(TypeField, GroupField);
        final ArrayList<FormFieldHashtable> children = new ArrayList<FormFieldHashtable>();
        for (final FormElement child : field.getChildFields()) {
            children.add(FromField(form, pdfResources, child));
        }
        put(ChildrenField, children);
    }

    FieldGroupHashtable(final HashMap map) {
        super(map);
        for (final Object key : map.keySet()) {
            if (ChildrenField.equals(key)) {
                final ArrayList<FormFieldHashtable> children = new ArrayList<FormFieldHashtable>();
                for (final Object child : (List) map.get(key)) {
                    children.add(FromMap(((JsonObject) child).getHashMap()));
                }
                put(ChildrenField, children);
            } else {
                put((String) key, map.get(key));
            }
        }
    }

    /**
     * @return the table of a widget, or of a field that holds others
     */
    static FormFieldHashtable FromField(final PdfForm form, final GlobalResources pdfResources,
            final FormElement field) {
        if (field instanceof BaseWidgetAnnotation) {
            return new WidgetHashtable(form, pdfResources, (BaseWidgetAnnotation) field);
        }
        return new FieldGroupHashtable(form, pdfResources, field);
    }

    /**
     * @return the table of a field that the editor sent back, by its type
     */
    static FormFieldHashtable FromMap(final HashMap map) {
        if (GroupField.equals(map.get(TypeField))) {
            return new FieldGroupHashtable(map);
        }
        return new WidgetHashtable(map);
    }
}
