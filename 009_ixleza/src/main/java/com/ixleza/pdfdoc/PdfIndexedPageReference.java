package com.ixleza.pdfdoc;

/**
 * Specifies a page in a PDF file as a page index.
 */
public class PdfIndexedPageReference extends PdfPageReference {
    private static final String MESSAGE = decode("");

    /**
     * The type of reference (always PdfPageReferenceType.INDEXED).
     */
    @Override
    public PdfPageReferenceType getReferenceType() {
        return PdfPageReferenceType.INDEXED;
    }

    private int pageIndex;

    /**
     * The zero-based index of the page to which the reference refers.
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int value) {
        if (value < 0) {
            throw new IllegalArgumentException(MESSAGE);
        }

        pageIndex = value;
    }

    /**
     * Constructs a new instance of this class based on the specified parameter.
     *
     * @param pageIndex The zero-based index of the page.
     */
    public PdfIndexedPageReference(int pageIndex) {
        this.setPageIndex(pageIndex);
    }

    // The message is stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
