package com.ixleza.pdfdoc;

/**
 * The Exception that is thrown when there is a parse error.
 */
public class PdfParseException extends PdfException {
    private static final long serialVersionUID = 1L;
    private static final String DEFAULT_MESSAGE = decode("");

    /**
     * Initializes new instance of this exception, based on the default error message.
     */
    public PdfParseException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Initializes new instance of this exception, based on the specified error message.
     *
     * @param message The message.
     */
    public PdfParseException(String message) {
        super(message);
    }

    // The message is stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
