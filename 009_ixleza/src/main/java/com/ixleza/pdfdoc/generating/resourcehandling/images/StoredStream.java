/*
 * Reference-counted image output stream. The first acquire opens the stream through llAquire,
 * every acquire rewinds it to position 0 and returns the same shared instance, and the release
 * that brings the count back to zero hands it to llRelease. Disposal runs at most once.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public abstract class StoredStream implements Disposable {
    private ImageOutputStream stream;
    int acquireCount;
    private boolean disposed = false;

    public void dispose() {
        dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposed) return;

        if (disposing) {
            disposeManagedResources();
        }

        disposeUnmanagedResources();

        disposed = true;
    }

    protected void disposeManagedResources() {
    }

    protected void disposeUnmanagedResources() {
    }

    public ImageOutputStream acquire() throws IOException {
        if (acquireCount == 0) {
            stream = llAquire();
        }

        stream.seek(0);
        acquireCount++;
        return stream;
    }

    /**
     * Two acquires then one release leave the stream open; the second release closes it. Releasing
     * with no acquire outstanding throws PdfException.
     */
    public void release() {
        if (acquireCount <= 0) {
            throw new PdfException(errorMessage);
        }

        acquireCount--;
        if (acquireCount == 0) {
            llRelease(stream);
            stream = null;
        }
    }
    protected abstract ImageOutputStream llAquire();

    protected abstract void llRelease(ImageOutputStream stream);

    public abstract boolean canCloseStream();

    private static final String errorMessage = "";
}
