/*
 * Checks a batch's field definitions before use and reports every failing field in a single
 * exception. validateBatchFields walks the fields in map order and calls validateField on each.
 * validateField enforces the required flag and then test-parses non-empty values according to the
 * field's type name. Failures are not stopped at the first one: their names are collected and
 * thrown together.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BatchFieldDefinitionValidation {
    private static final char[] KEY = { 18, 92, 21, 51, 70 };
    /**
     * Index-addressed message parts and type names; validateField compares fieldTypeName against
     * fixed positions here.
     */
    private static final String[] strings;
    static {
        strings = new String[] { 
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Restores a string literal stored in XOR-masked form.
    private static String decode(String masked) {
        char[] data = masked.toCharArray();
        for (int j = 0; j < data.length; j++) {
            // XOR with KEY cycled by index j % 5 restores each literal.
            data[j] ^= KEY[j % KEY.length];
        }
        return new String(data).intern();
    }
    
    public static void validateBatchFields(LinkedHashMap<String, BatchTypeBatchField> batchFieldDefinitions, Locale locale) {
        List<String> keys = new ArrayList<String>(batchFieldDefinitions.keySet());
        // Accumulates each failing name followed by a separator; the individual exception messages
        // are dropped and only names are kept.
        String failingFields = "";
        for (int i = 0; i < keys.size(); i++) {
            BatchTypeBatchField batchField = batchFieldDefinitions.get(keys.get(i));
            try {
                validateField(batchField, locale);
            } catch (Exception ex) {
                failingFields += batchField.name + "";
            }
        }
        // An empty map, or one where every field passes, returns normally.
        if (failingFields.length() > 0) {
            // Drops the last character of the accumulated list before prefixing it with
            // strings[12].
            String message = strings[12] + failingFields.substring(0, failingFields.length() - 1);
            throw new IllegalArgumentException(message);
        }
    }

    /**Throws an IllegalArgumentException if no value is found for required fields and
     * checks the field value for compatible data type.
     */
    private static void validateField(BatchTypeBatchField batchField, Locale locale) 
                                                throws IllegalArgumentException {
        // The required flag is compared lowercased, so its case does not matter; a required field
        // with a null or empty value fails here.
        if (null != batchField.required && batchField.required.toLowerCase().equals(strings[2])
                        && (null == batchField.value || batchField.value.length() == 0)) {
            throw new IllegalArgumentException(strings[0] + batchField.name + strings[10]);
        } else if (null != batchField.value && batchField.value.length() > 0 && null != batchField.fieldTypeName) {
            // check data type            
            try {
                // Two type names share the date check, three share the double parse, and any other
                // type name is accepted without parsing.
                if (batchField.fieldTypeName.equals(strings[9])
                        || batchField.fieldTypeName.equals(strings[3])) {
                    validateDate(batchField.value, locale);
                } else if (batchField.fieldTypeName.equals(strings[8]) 
                        || batchField.fieldTypeName.equals(strings[7])
                        || batchField.fieldTypeName.equals(strings[6])) {
                    Double.parseDouble(batchField.value);
                } else if (batchField.fieldTypeName.equals(strings[11])) {
                    Float.parseFloat(batchField.value);
                } else if (batchField.fieldTypeName.equals(strings[1])) {
                    // Uses the given locale's currency format; NumberFormat.parse reads from the
                    // start and does not need to consume the whole string.
                    NumberFormat.getCurrencyInstance(locale).parse(batchField.value);
                }
            } catch (Exception ex) {
                // Wraps any parse failure so the caller sees one exception type carrying the field
                // name and its value.
                throw new IllegalArgumentException(strings[5] + batchField.name + strings[4] + batchField.value);
            }
        }
    }


    private static void validateDate(String dateString, Locale locale) throws ParseException {
        if (dateString == null) return;
        DateFormat format;
        if (locale != null) {
            // SHORT style uses the locale's short date pattern; a null locale falls back to the
            // JVM default.
            format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        } else {
            format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
        // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        // DateFormat.parse(String) may stop before the end of the text, so trailing characters
        // after a valid date are accepted.
        format.parse(dateString);
    }
}
