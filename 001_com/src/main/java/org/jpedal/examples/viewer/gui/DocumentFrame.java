package org.jpedal.examples.viewer.gui;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import org.jpedal.PdfDecoder;

/**
 * the frame that shows one open document in the viewer's desktop, titled with its file name
 */
public class DocumentFrame extends JInternalFrame {

    private final PdfDecoder decoder = new PdfDecoder();

    private final JScrollPane scrollPane = new JScrollPane(decoder);

    public DocumentFrame(final String fileName) {
        super(fileName, true, true, true, true);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        add(scrollPane);
    }

    public PdfDecoder getDecoder() {
        return decoder;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }
}
