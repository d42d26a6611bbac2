/*
 * Creates a new temp-file stored stream on each call, passing itself as provider. If the temp file
 * cannot be created, the IOException goes to PdfErrors.exception and null is returned.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;

import java.io.IOException;

public class TempFileStreamProvider implements StoredStreamProvider {
    @Override
    public StoredStream makeStream() {
        try {
            return new TempFileStream(this);
        } catch (IOException e) {
            PdfErrors.exception(logMessage, e);
            return null;
        }
    }

    private static final String logMessage = "";
}
