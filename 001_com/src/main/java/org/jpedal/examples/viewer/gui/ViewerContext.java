package org.jpedal.examples.viewer.gui;

import java.util.List;

import org.jpedal.PdfDecoder;
import org.jpedal.gui.ViewerGUI;

/**
 * what the viewer's work on files shares: the window, the loader that opens files in it and
 * the decoder of the file opened last
 */
public class ViewerContext {

    final ViewerGUI gui;

    final DocumentLoader loader;

    /** the decoder of the file opened last, whether or not it opened */
    PdfDecoder lastDecoder;

    public ViewerContext(final ViewerGUI gui) {
        this.gui = gui;
        loader = new DocumentLoader(this);
    }

    /**
     * open the files one after the other, each in a frame of its own, on a thread of its own;
     * a file that fails is reported and its frame closed
     */
    public void openFiles(final List<String> fileNames) {
        new FrameCloseTask(this, fileNames).start();
    }
}
