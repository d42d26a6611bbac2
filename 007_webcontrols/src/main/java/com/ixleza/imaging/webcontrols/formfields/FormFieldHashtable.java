/*
 * A serializable property table (a BasePdfHashtable) that records a form field's full name and its
 * required and read-only flags under the key strings set up in the static block. ImportInto later
 * writes those values back onto a FormElement. A nested ChildrenField list is walked in step with
 * the element's own child fields, so each child table restores its matching child. Subclasses call
 * the form-field constructor first and extend ImportInto by calling this version before applying
 * their own values.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

abstract class FormFieldHashtable extends BasePdfHashtable
{
    private static final long serialVersionUID = 1L;

    public static String TypeField;

    public static String FieldFullNameField;

    public static String RequiredField;

    public static String ReadonlyField;

    public static String ChildrenField;

    public static String ChildIndexField;

    public static String GroupField;

    static {
        TypeField = decodeName("");
        FieldFullNameField = decodeName("");
        RequiredField = decodeName("");
        ReadonlyField = decodeName("");
        ChildrenField = decodeName("");
        ChildIndexField = decodeName("");
        GroupField = decodeName("");
    }

    // Field names are stored XOR-masked with a repeating five-value key
    private static String decodeName(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected FormFieldHashtable(final PdfForm form, final GlobalResources pdfResources,
            final FormElement field) {
        // A field with no name of its own still gets a unique stored full name, built from its
        // parent's full name plus a generated part.
        if (field.getFieldName() == null) {
            // Without a parent the position stays 0; otherwise it is the field's place in its
            // parent's child list.
            int index = 0;
            final FormElement parent = field.getParentField();
            if (parent != null) {
                index = parent.getChildFields().indexOf(field);
            }
            // Unnamed field: build its full name from the parent and its position
            final String generatedName = PdfNameGenerator.GenerateName(
                    field.getFieldName(), index);
            final String FullName = (parent == null ? "" : parent.getFieldFullName() + "")
                    + generatedName;
            put(FieldFullNameField, FullName);
        } else {
            put(FieldFullNameField, field.getFieldFullName());
        }
        put(RequiredField, field.getIsFieldRequired());
        put(ReadonlyField, field.getIsFieldReadOnly());
    }

    /**
     * Stores nothing by itself; subclasses copy the map's entries in their own constructors.
     */
    protected FormFieldHashtable(final HashMap map) {
    }

    public void ImportInto(final PdfForm target, final FormElement result,
            final GlobalResources pdfResources) throws IOException {

        if (result != null) {
            final AtomicInteger index = new AtomicInteger();
            // The stored full name is reduced back to the field's own name part, which becomes the
            // element's name.
            final String generatedName = PdfNameGenerator
                    .StripGeneratedName(getString(FieldFullNameField), index);
            result.setFieldName(generatedName);
            String tempResultName = "";
            if (result.getParentField() != null) {
                tempResultName = result.getParentField().getFieldFullName()
                        + "";
            }
            try {
                // If the element's full name is just its parent's full name, the field adds
                // nothing of its own and is made unnamed again, mirroring the unnamed case in the
                // constructor.
                if (tempResultName.equals(result.getFieldFullName())) {
                    result.setFieldName(null);
                }

            } catch (final IOException ex) {
                throw ex;
            }
            result.setIsFieldRequired(getBoolean(RequiredField));
            result.setIsFieldReadOnly(getBoolean(ReadonlyField));

            if (get(ChildrenField) != null) {
                final ArrayList childArr = (ArrayList) get(ChildrenField);
                // Children are matched by position: the n-th child field takes the n-th stored
                // entry, so the stored list must have at least as many entries as the element has
                // children.
                int ix = 0;

                for (final FormElement child : result.getChildFields()) {

                    final FormFieldHashtable childField = com.ixleza.internals.reflection.Reflect.as(
                            childArr.get(ix++), FormFieldHashtable.class);
                    try {
                        // A stored entry that does not come through as a FormFieldHashtable is
                        // skipped, leaving that child unchanged.
                        if (childField != null) {
                            childField.ImportInto(target, child, pdfResources);
                        }

                    } catch (final IOException ex) {
                        throw ex;
                    }
                }
            }
        }
    }
}
