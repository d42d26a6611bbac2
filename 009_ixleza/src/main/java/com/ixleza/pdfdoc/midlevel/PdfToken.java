/*
 * Represents one lexical token of PDF syntax: its position, a type chosen from its leading
 * characters and length, and its text. The constructor classifies the raw string first and then
 * passes the type to unescapeName, which changes the text only for NAME tokens by resolving
 * #-escapes. The getters and toString only expose what the constructor stored.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken
{
    /**
     * For NAME tokens this holds the unescaped form, which still starts with '/'. For every other
     * type it holds the raw string.
     */
    private String text;
    long offset;
    TokenType tokenType;
    private static final String marker;
    
    public PdfToken(final long offset, final String s) {
        this.offset = offset;
        // Classification must come before unescaping because unescapeName branches on the type. An
        // empty string throws at charAt(0) inside classify.
        this.tokenType = classify(s);
        this.text = unescapeName(this.tokenType, s);
    }
    
    /**
     * Each '#' with two following chars is handed to HexCodec.hexToByte. A non-null result
     * replaces all three chars with one char. Otherwise the '#' stays and scanning continues with
     * the next char.
     */
    private static String unescapeName(final TokenType tokenType, final String s) {
        if (tokenType != TokenType.NAME) {
            return s;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            if (c == '#') {
                // True when at most one char follows the '#'. For example, in "/A#4" the '#' sits
                // at index 2 of a length-4 string, so it is kept literally.
                if (i >= s.length() - 2) {
                    sb.append('#');
                }
                else {
                    final Byte decoded = HexCodec.hexToByte(s.charAt(i + 1), s.charAt(i + 2));
                    if (decoded == null) {
                        sb.append('#');
                    }
                    else {
                        // Skips the two consumed chars. The & 0xFF maps the signed byte to 0–255,
                        // so byte -1 becomes char 255.
                        i += 2;
                        sb.append((char)(decoded.byteValue() & 0xFF));
                    }
                }
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private static TokenType classify(final String s) {
        final char first = s.charAt(0);
        if (first == '%') {
            return TokenType.COMMENT;
        }
        if (first == '(') {
            return TokenType.STRING;
        }
        if (first == '<') {
            // A token equal to the stored marker constant is a HEX_ARRAY whatever the length rules
            // below would say.
            if (s.equals(PdfToken.marker)) {
                return TokenType.HEX_ARRAY;
            }
            if (s.length() == 1) {
                return TokenType.L_ANGLE;
            }
            // A token of "<<", or any longer '<' token whose third char is '<', is DICT_BEGIN.
            // Other tokens such as "<4F>", whose third char is 'F', fall to HEX_ARRAY.
            if (s.length() == 2 || s.charAt(2) == '<') {
                return TokenType.DICT_BEGIN;
            }
            return TokenType.HEX_ARRAY;
        }
        else {
            if (first == '/') {
                return TokenType.NAME;
            }
            if (first == '[') {
                return TokenType.L_BRACKET;
            }
            if (first == ']') {
                return TokenType.R_BRACKET;
            }
            if (first == '{') {
                return TokenType.L_BRACE;
            }
            if (first == '}') {
                return TokenType.R_BRACE;
            }
            // A '>' is R_ANGLE only when it stands alone, and exactly ">>" is DICT_END. Any other
            // token starting with '>', such as ">>>", ends up as WORD.
            if (first == '>' && s.length() == 1) {
                return TokenType.R_ANGLE;
            }
            if (first == '>' && s.length() == 2 && s.charAt(1) == '>') {
                return TokenType.DICT_END;
            }
            // A token is NUMBER when it starts with a digit, when a sign or dot is followed by a
            // digit, or when a sign is followed by a dot and a digit. So "5", ".5", "-3" and "+.5"
            // are numbers, while "-", "-." and "..5" become WORD.
            if (Character.isDigit(first) || ((first == '.' || first == '+' || first == '-') && ((s.length() > 1 && Character.isDigit(s.charAt(1))) || (s.length() > 2 && first != '.' && s.charAt(1) == '.' && Character.isDigit(s.charAt(2)))))) {
                return TokenType.NUMBER;
            }
            return TokenType.WORD;
        }
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final long getOffset() {
        return this.offset;
    }
    
    public final TokenType getTokenType() {
        return this.tokenType;
    }
    
    @Override
    public String toString() {
        // Returns the stored text, so a NAME prints in its unescaped form.
        return this.text;
    }
    
    // XOR-decodes the stored string constant with a five-value rotating key.
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        marker = new String(chars).intern();
    }
}
