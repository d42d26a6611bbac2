/*
 * Turns lexer tokens into PDF objects by switching on the token kind: names, numbers, strings and
 * hex data become value objects, and words and delimiters are matched against two decoded strings
 * or else resolved through a lookup. Subclasses report their kind through getType. The decoded
 * strings are filled in once, when the class loads.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

// The class defines the basic PDF object that can be stored in PDF document
@AtalaInternal
public abstract class PdfObject {
    public abstract PdfObjectType getType();

    /**
     * Uses the lookup from PdfContext.getProcs(), so the result depends on that shared context at
     * call time.
     */
    public static PdfObject fromToken(PdfToken token)
    {
        return fromToken(token, PdfContext.getProcs());
    }
    public static PdfObject fromToken(PdfToken token, PdfObjectLookup procs)
    {
        switch (token.getTokenType())
        {
            case NAME:
                // Drops the first character of the token text before building the name.
                return PdfName.fromString(token.getText().substring(1));
            case NUMBER:
                double num = 0;
                // A decimal point chooses the number form: "3.5" is parsed as a double, "42" as an
                // int. Integer text outside int range, such as "3000000000", makes parseInt throw
                // NumberFormatException.
                if (token.getText().indexOf('.') >= 0)
                {
                    num = Double.parseDouble(token.getText());
                    return new PdfNumber(num);
                }
                else
                {
                    int i = Integer.parseInt(token.getText());
                    return new PdfNumber(i);
                }
            case STRING:
                // Strips the first and last characters, which are the delimiters around the
                // literal.
                return new PdfString(token.getText().substring(1, token.getText().length() - 1));

            case HEX_ARRAY: return new HexCodec(token.getText().substring(1, token.getText().length() - 1));

            case WORD:
            case DICT_BEGIN:
            case DICT_END:
            case L_BRACKET:
            case R_BRACKET:
            case L_BRACE: case R_BRACE:
            {
                // A match on either decoded string gives a boolean, which is true only when the
                // text starts with 't'.
                if (token.getText().equals(STRINGS[1]) || token.getText().equals(STRINGS[0]))
                    return new PdfBoolean(token.getText().charAt(0) == 't');

                // Any other word or delimiter is resolved by the lookup, so an unknown text yields
                // whatever procs returns.
                return procs.get(token.getText());
            }

            default:
                // any other token yields no object
                return null;
        }
    }

    // the strings are stored XOR-encoded and decoded once when the class loads
    static {
        String[] sa = new String[2];
        String s = "";
        int i = -1;
        int num = 0;
        decoding:
        while (true) {
            char[] charArray = s.toCharArray();
            int len = charArray.length;
            int pos = 0;
            while (pos < len) {
                char ch = charArray[pos];
                int flag;
                switch (pos % 5) {
                    case 0  : flag = 9; break;
                    case 1  : flag = 72; break;
                    case 2  : flag = 11; break;
                    case 3  : flag = 55; break;
                    default: flag = 98; break;
                }
                charArray[pos] = (char)(ch ^ flag);
                pos++;
            }
            s = new String(charArray).intern();

            // The first pass (i = -1) stores slot 0 and sets i to 0; the second pass stores slot 1
            // and leaves the loop.
            switch (i) {
            case 0:  sa[num] = s; break decoding;
            default:  sa[num] = s; num = 1;   s = "";   i = 0; break;
            }
        }
        STRINGS = sa;
    }

    private static final String[] STRINGS;
}
