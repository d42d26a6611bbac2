package com.ixleza.imaging.webcontrols.formfields;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the fields without a name for the web form editor: such a field is known by its place
 * among its parent's children, in brackets, where its own name would stand in its full name.
 */
final class PdfNameGenerator
{
    private PdfNameGenerator() {
    }

    static String GenerateName(final String name, final int index) {
        return (name == null ? "" : name) + "[" + index + "]";
    }

    /**
     * @param fullName a field's full name, or null
     * @param index given the place of a field whose name was generated
     * @return the field's own name in the full name: the text after its last period, which is
     *         empty for a generated name
     */
    static String StripGeneratedName(final String fullName, final AtomicInteger index) {
        if (fullName == null) {
            return null;
        }
        final String name = fullName.substring(fullName.lastIndexOf('.') + 1);
        if (!name.matches("\\[\\d+\\]")) {
            return name;
        }
        index.set(Integer.parseInt(name.substring(1, name.length() - 1)));
        return "";
    }
}
