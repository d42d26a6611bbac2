package org.jpedal.io;

import java.io.IOException;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.jpedal.exception.PdfException;

/**
 * decrypts the strings of an encrypted document, with the key found when it was opened
 */
public class ObjectDecoder {

    private final SecurityHandler<?> securityHandler;

    public ObjectDecoder(final PDDocument document) throws IOException {
        securityHandler = document.isEncrypted() ? document.getEncryption().getSecurityHandler() : null;
    }

    /**
     * @param ref the reference of the object the data belong to ("12 0 R")
     * @return the data decrypted, or the data themselves if the document is not encrypted
     */
    public byte[] decode(final byte[] data, final String ref) throws PdfException {
        if (securityHandler == null) {
            return data;
        }
        try {
            final String[] parts = ref.trim().split("\\s+");
            final COSBase plain = securityHandler.decrypt(new COSString(data), Long.parseLong(parts[0]), Long.parseLong(parts[1]));
            return ((COSString) plain).getBytes();
        } catch (final IOException | RuntimeException e) {
            throw new PdfException(e.getMessage());
        }
    }
}
