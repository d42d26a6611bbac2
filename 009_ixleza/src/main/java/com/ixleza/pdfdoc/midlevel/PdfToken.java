package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken
{
    private String text;
    long offset;
    TokenType tokenType;
    private static final String marker;
    
    public PdfToken(final long offset, final String s) {
        this.offset = offset;
        this.tokenType = classify(s);
        this.text = unescapeName(this.tokenType, s);
    }
    
    private static String unescapeName(final TokenType tokenType, final String s) {
        if (tokenType != TokenType.NAME) {
            return s;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            if (char1 == '#') {
                if (i >= s.length() - 2) {
                    sb.append('#');
                }
                else {
                    final Byte hexToByte = PdfHexString.hexToByte(s.charAt(i + 1), s.charAt(i + 2));
                    if (hexToByte == null) {
                        sb.append('#');
                    }
                    else {
                        i += 2;
                        sb.append((char)(hexToByte.byteValue() & 0xFF));
                    }
                }
            }
            else {
                sb.append(char1);
            }
        }
        return sb.toString();
    }
    
    private static TokenType classify(final String s) {
        final char char1 = s.charAt(0);
        if (char1 == '%') {
            return TokenType.COMMENT;
        }
        if (char1 == '(') {
            return TokenType.STRING;
        }
        if (char1 == '<') {
            if (s.equals(PdfToken.marker)) {
                return TokenType.HEX_ARRAY;
            }
            if (s.length() == 1) {
                return TokenType.L_ANGLE;
            }
            if (s.length() == 2 || s.charAt(2) == '<') {
                return TokenType.DICT_BEGIN;
            }
            return TokenType.HEX_ARRAY;
        }
        else {
            if (char1 == '/') {
                return TokenType.NAME;
            }
            if (char1 == '[') {
                return TokenType.L_BRACKET;
            }
            if (char1 == ']') {
                return TokenType.R_BRACKET;
            }
            if (char1 == '{') {
                return TokenType.L_BRACE;
            }
            if (char1 == '}') {
                return TokenType.R_BRACE;
            }
            if (char1 == '>' && s.length() == 1) {
                return TokenType.R_ANGLE;
            }
            if (char1 == '>' && s.length() == 2 && s.charAt(1) == '>') {
                return TokenType.DICT_END;
            }
            if (Character.isDigit(char1) || ((char1 == '.' || char1 == '+' || char1 == '-') && ((s.length() > 1 && Character.isDigit(s.charAt(1))) || (s.length() > 2 && char1 != '.' && s.charAt(1) == '.' && Character.isDigit(s.charAt(2)))))) {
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
