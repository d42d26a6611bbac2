package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoderFX;
import org.jpedal.examples.viewer.gui.popups.PrintSettings;
import org.jpedal.gui.GUIFactory;

/**
 * prints a file as the print dialog of a print handler says, away from the user interface threads
 */
class PrintThread extends Thread {

    private final PrintHandler handler;

    private final String fileName;

    private final GUIFactory gui;

    PrintThread(final PrintHandler handler, final String fileName, final GUIFactory gui) {
        this.handler = handler;
        this.fileName = fileName;
        this.gui = gui;
    }

    @Override
    public void run() {
        final PrintSettings settings = (PrintSettings) PrintHandler.getDialog(handler);
        final PdfDecoderFX decoder = new PdfDecoderFX();
        try {
            //no settings: the user cancelled
            if (settings != null) {
                PrintHandler.selectPrinterFor(handler, settings.getPrinter());
                PrintHandler.setFirstPage(handler, Math.min(settings.getFirstPage(), settings.getLastPage()));
                PrintHandler.setLastPage(handler, Math.max(settings.getFirstPage(), settings.getLastPage()));
                PrintHandler.setPrintMode(handler, settings.getPrintMode());
                decoder.openFile(fileName);
                PrintHandler.printDocumentFor(handler, decoder, gui, PrintHandler.getFirstPage(handler));
            }
        } catch (final Exception e) {
            gui.showMessageDialog(String.valueOf(e.getMessage()));
        } finally {
            decoder.closeFile();
            PrintHandler.finishJob();
        }
    }
}
