package org.jpedal.objects.raw;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.jpedal.io.ErrorEvent;

/**
 * reads the text that a content stream, such as a field's appearance, shows
 */
public class TextValueDecoder {

    /**
     * @return the strings shown by the stream's Tj, TJ, ' and " operators, one line each;
     * null if the object is not a stream or cannot be read
     */
    public static String decode(final ErrorEvent errorTracker, final PdfObjectReader stream) {
        if (!(stream.dictionary instanceof COSStream)) {
            return null;
        }
        final StringBuilder text = new StringBuilder();
        try (InputStream data = ((COSStream) stream.dictionary).createInputStream()) {
            final List<Object> tokens = new PDFStreamParser(data.readAllBytes()).parse();
            for (int i = 1; i < tokens.size(); i++) {
                final Object token = tokens.get(i);
                if (token instanceof Operator && ((Operator) token).getName().matches("Tj|TJ|'|\"")) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    appendStrings(text, tokens.get(i - 1));
                }
            }
        } catch (final IOException e) {
            return null;
        }
        return text.toString();
    }

    private static void appendStrings(final StringBuilder text, final Object operand) {
        if (operand instanceof COSString) {
            text.append(((COSString) operand).getString());
        } else if (operand instanceof COSArray) {
            for (final COSBase part : (COSArray) operand) {
                appendStrings(text, part);
            }
        }
    }
}
