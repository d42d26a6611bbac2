package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoderInt;
import org.jpedal.gui.GUIFactory;

/**
 * prints the document open in a viewer
 */
public interface PrintOperations {

    /**
     * ask the user how to print the file open in decoder, then print it
     *
     * @param defaultPrinter printers whose names contain any of its characters are not offered; null offers all
     */
    void print(PdfDecoderInt decoder, GUIFactory gui, String defaultPrinter, String windowTitle);
}
