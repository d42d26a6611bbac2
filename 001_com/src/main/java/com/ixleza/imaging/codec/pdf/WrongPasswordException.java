package com.ixleza.imaging.codec.pdf;

/**
 * Represents an error that may occur when the wrong password is passed in when the PDF is encrypted.
 */
public class WrongPasswordException extends RuntimeException {
    private static final long serialVersionUID = -595124741619219880L;

    // Message text is stored XOR-encoded and decoded on class load.
    private static final String DEFAULT_MESSAGE = decode("");

	public WrongPasswordException() {
	    super(DEFAULT_MESSAGE);
    }
	
	public WrongPasswordException(String message) {
	    super(message);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
