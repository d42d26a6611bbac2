/*
 * Backs a stored stream with a temporary file created when the object is constructed. The file is
 * opened as a FileImageOutputStream on the first acquire of each cycle and closed on the matching
 * final release, so it outlives individual cycles. Disposal closes any open stream and deletes the
 * file.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
class TempFileStream extends StoredStream {
    final TempFileStreamProvider provider;
    FileImageOutputStream fileStream;

    /**
     * Field initializers run before the constructor body, so the temp file exists once
     * construction succeeds; its IOException is why the constructor declares throws IOException.
     */
    File file = File.createTempFile(UUID.randomUUID().toString(), messages[0]);
    String path = file.getAbsolutePath();

    public TempFileStream(TempFileStreamProvider provider) throws IOException {
        super();
        this.provider = provider;
    }

    @Override
    protected ImageOutputStream llAquire() {
        if (fileStream == null) {
            try {
                // Reopens the same file by its stored absolute path on each cycle.
                file = new File(path);
                fileStream = new FileImageOutputStream(file);
            } catch (IOException e) {
                PdfErrors.exception(messages[1] + path, e);
            }
        }

        return fileStream;
    }

    @Override
    protected void llRelease(ImageOutputStream stream) {
        // Only the stream this object handed out may be released.
        if (stream != fileStream) {
            throw new PdfException(messages[2]);
        }

        try {
            fileStream.close();
        } catch (IOException e) {
            PdfErrors.exception(messages[3], e);
        }

        fileStream = null;
    }

    @Override
    public boolean canCloseStream() {
        return false;
    }

    @Override
    protected void disposeManagedResources() {
        if (fileStream != null) {
            try {
                fileStream.close();
                fileStream = null;
            } catch (IOException e) {
                PdfErrors.exception(messages[4] + path, e);
            }
        }

        file.delete();
    }

    public final String getPath() {
        return path;
    }


    private static final String[] messages = { "", "", "", "", "" };
}
