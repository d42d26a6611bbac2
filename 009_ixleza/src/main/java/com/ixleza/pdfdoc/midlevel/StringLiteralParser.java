/*
 * Decodes the body of a PDF literal string one char at a time as the caller feeds it, appending
 * decoded chars to the caller's StringBuilder. Depth starts at 1, so the first unmatched ')' ends
 * the string; unescaped parentheses are counted and kept in the text. A backslash starts an
 * escape: a named escape, a line continuation, or up to three octal digits that build one char.
 * Parsing ends when the depth returns to zero, when a negative value marks end of input (flagged
 * as an error), or at a raw newline once an unknown escape has been seen. The caller polls
 * getIsDone after each char.
 */
package com.ixleza.pdfdoc.midlevel;

class StringLiteralParser
{
    /**
     * Owned by the caller. Chars are appended here, and an octal escape rewrites the last char in
     * place.
     */
    private StringBuilder buffer;
    /**
     * Incremented by '(' and decremented by ')' only when they are not escaped.
     */
    private int parenDepth;
    /**
     * Digits read in the current octal escape, from 0 to 3.
     */
    private int octalCount = 0;
    private boolean escaped;
    /**
     * Counts escapes with an unrecognised char across the whole string and is never reset. It
     * changes how raw newlines are handled from then on.
     */
    private int unknownEscapes = 0;
    private boolean isDone;
    private boolean isError;
    private String errorMessage;
    
    public StringLiteralParser(final StringBuilder buffer) {
        this.buffer = buffer;
        this.parenDepth = 1;
    }
    
    public final boolean getIsDone() {
        return this.isDone;
    }
    
    private final void setDone(final boolean isDone) {
        this.isDone = isDone;
    }
    
    public final boolean getIsError() {
        return this.isError;
    }
    
    private final void setIsError(final boolean isError) {
        this.isError = isError;
    }
    
    public final String getError() {
        return this.errorMessage;
    }
    
    public final void setError(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    public void addChar(final int n) {
        // A negative value means the input ran out before the string closed. The parser is marked
        // both done and in error.
        if (n < 0) {
            this.setDone(true);
            this.setIsError(true);
            this.setError(StringLiteralParser.errorText);
            return;
        }
        final char c = (char)n;
        if (!this.escaped) {
            if (c == ')' || c == '(') {
                this.appendParen(c);
            }
            else if (c == '\\') {
                this.escaped = true;
            }
            else if (c == '\n' || c == '\r') {
                this.handleNewline(c);
            }
            else {
                this.buffer.append(c);
            }
        }
        else {
            // After three octal digits the escape is complete, and this char is fed back in as
            // ordinary input. For example, "\1234" gives char 83 (1×64 + 2×8 + 3) followed by '4'.
            if (this.octalCount == 3) {
                this.escaped = false;
                this.octalCount = 0;
                this.addChar(c);
                return;
            }
            if (PdfCharClass.pdfIsOctalDigit(c)) {
                this.appendOctalDigit(c);
            }
            else {
                this.escaped = false;
                // A non-octal char after one or two digits also closes the escape and is
                // reprocessed. For example, "\12x" gives char 10 followed by 'x'.
                if (this.octalCount > 0) {
                    this.octalCount = 0;
                    this.addChar(c);
                    return;
                }
                char unescaped;
                switch (c) {
                    case 'n': {
                        unescaped = '\n';
                        break;
                    }
                    case 'r': {
                        unescaped = '\r';
                        break;
                    }
                    case 't': {
                        unescaped = '\t';
                        break;
                    }
                    case 'f': {
                        unescaped = '\f';
                        break;
                    }
                    case '(':
                    case ')':
                    case '\\': {
                        unescaped = c;
                        break;
                    }
                    // The backslash is dropped and the char is kept, but the count affects later
                    // newline handling.
                    default: {
                        ++this.unknownEscapes;
                        unescaped = c;
                        break;
                    }
                    // A backslash before a line break joins the lines and appends nothing. With CR
                    // LF only the CR is consumed here, and the LF then goes through handleNewline.
                    case '\n':
                    case '\r': {
                        return;
                    }
                }
                this.buffer.append(unescaped);
            }
        }
    }
    
    /**
     * The first digit opens a new slot holding 0. Each digit then shifts the value left three bits
     * and adds itself. There is no masking, so "\777" yields char 511.
     */
    private void appendOctalDigit(final char c) {
        if (this.octalCount == 0) {
            this.buffer.append('\0');
        }
        final int n = (this.buffer.charAt(this.buffer.length() - 1) << 3) + (c - '0');
        this.buffer.setCharAt(this.buffer.length() - 1, (char)n);
        ++this.octalCount;
    }
    
    /**
     * The closing ')' that brings the depth to 0 is still appended, so the buffer ends with it.
     */
    private void appendParen(final char c) {
        this.buffer.append(c);
        this.parenDepth += ((c == ')') ? -1 : 1);
        if (this.parenDepth == 0) {
            this.setDone(true);
        }
    }
    
    /**
     * Once an unknown escape has been seen, a raw newline ends the string: a trailing ')' is
     * removed and the newline itself is not added. Otherwise the CR or LF is kept as it is.
     */
    private void handleNewline(final char c) {
        if (this.unknownEscapes > 0) {
            if (this.buffer.length() > 0 && this.buffer.charAt(this.buffer.length() - 1) == ')') {
                this.buffer.deleteCharAt(this.buffer.length() - 1);
            }
            this.setDone(true);
        }
        else {
            this.buffer.append(c);
        }
    }
    
    /**
     * Message reported through getError when input ends before the string closes.
     */
    private static final String errorText;
    
    // XOR-decodes the stored string constant with a five-value rotating key.
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        errorText = new String(chars).intern();
    }
}
