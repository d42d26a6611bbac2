package org.jpedal.examples.viewer.gui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jpedal.exception.PdfException;

/**
 * opens a file in a new frame of the viewer's desktop
 */
class DocumentLoader {

    private final ViewerContext context;

    DocumentLoader(final ViewerContext context) {
        this.context = context;
    }

    /**
     * add a frame titled with the file's name and open the file in its decoder
     *
     * @throws PdfException if the file cannot be opened (the frame stays, for the caller to close)
     */
    void open(final String fileName) throws PdfException, InterruptedException, InvocationTargetException {
        final DocumentFrame[] frame = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new DocumentFrame(fileName);
            context.gui.addDocument(frame[0]);
        });
        context.lastDecoder = frame[0].getDecoder();
        context.lastDecoder.openFile(fileName);
        if (!context.lastDecoder.isFileViewable()) {
            throw new PdfException("the file is encrypted: " + fileName);
        }
        SwingUtilities.invokeLater(() -> context.gui.showDocument(frame[0]));
    }
}
