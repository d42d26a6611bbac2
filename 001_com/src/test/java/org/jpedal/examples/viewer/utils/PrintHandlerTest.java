/*
 * Prints the viewer's document through PrintHandler and counts the pages in the PostScript that
 * reaches an in-memory stream printer. Before all tests, a PostScript stream service that writes
 * into one shared buffer is registered as the only print service, so the JavaFX PrintSettings
 * dialog can offer it. Each print runs on its own thread. Meanwhile the test finds the dialog once
 * it is showing, fills in the range, page subset, copies and order, and presses print. It then
 * waits for PrintHandler to stop printing and for the stream to end.
 */
package org.jpedal.examples.viewer.utils;

import static org.jpedal.examples.viewer.ViewerSupport.runFx;
import static org.jpedal.examples.viewer.ViewerSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.stage.Window;

import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.examples.viewer.gui.popups.PrintSettings;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Prints to the JDK's PostScript stream service, which the test offers as a printer. */
class PrintHandlerTest {

    private static ViewerGUI gui;

    /** JavaFX keeps the printers it found: one stream service takes every print */
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private static StreamPrintService printer;

    @BeforeAll
    static void open() throws Exception {
        gui = ViewerSupport.open(ViewerSupport.pdf());
        // Takes the first stream factory that turns a pageable into PostScript and binds its print
        // service to the shared buffer.
        printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                "application/postscript")[0].getPrintService(out);
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            @Override
            public PrintService getDefaultPrintService() {
                // No default printer is offered, so print selects the printer in the dialog by its
                // name.
                return null;
            }

            @Override
            public PrintService[] getPrintServices() {
                return new PrintService[]{printer};
            }

            @Override
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return getPrintServices();
            }

            @Override
            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }
        });
    }

    /** @return the PostScript printed for the document shown, with the dialog set so */
    @SuppressWarnings("unchecked")
    private static String print(int first, int last, int pages, int copies, boolean reverse)
            throws Exception {
        // Clears the output of the previous print, because every call writes into the same buffer.
        out.reset();
        // PrintHandler runs on its own thread so that the test thread is free to find and fill in
        // the dialog. The thread is joined once the print button has been fired.
        Thread print = new Thread(() -> new PrintHandler().print(gui.getDecoder(), gui, null, "Print"));
        print.start();
        PrintSettings[] dialog = new PrintSettings[1];
        // peek records each matching window as it is counted, so once exactly one PrintSettings
        // window is showing, dialog[0] holds it.
        waitFor(() -> Window.getWindows().stream().filter(w -> w instanceof PrintSettings && w.isShowing())
                .peek(w -> dialog[0] = (PrintSettings) w).count() == 1);
        runFx(() -> {
            final javafx.scene.Parent root = dialog[0].getScene().getRoot();
            ((ComboBox<String>) root.lookup("#printer")).setValue(printer.getName());
            ((Spinner<Integer>) root.lookup("#firstPage")).getValueFactory().setValue(first);
            ((Spinner<Integer>) root.lookup("#lastPage")).getValueFactory().setValue(last);
            ((ComboBox<String>) root.lookup("#pages")).getSelectionModel().select(pages);
            ((Spinner<Integer>) root.lookup("#copies")).getValueFactory().setValue(copies);
            ((CheckBox) root.lookup("#reverse")).setSelected(reverse);
            ((Button) root.lookup("#print")).fire();
        });
        print.join();
        // Printing can still be writing after the thread ends, so the test also waits, with a
        // longer limit of 60, for printing to stop and for the %%EOF trailer to appear.
        waitFor(() -> !PrintHandler.isPrinting() && out.toString(StandardCharsets.ISO_8859_1).contains("%%EOF"), 60);
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    private static int pages(String postScript) {
        // Splits the output on each page comment at the start of a line. n comments give n+1
        // pieces, so three pages give four pieces and a count of 3. The limit of -1 keeps a
        // trailing empty piece.
        return postScript.split("\n%%Page: ", -1).length - 1;
    }

    @Test
    void p12PrintsTheRangeChosenToThePrinterChosen() throws Exception {
        assertEquals(3, pages(print(1, 3, 0, 1, false)));
    }

    @Test
    void oddOrEvenPagesOfTheRangeOnceForEachCopy() throws Exception {
        // Pages 1 to 3 with subset 1 and two copies give 4 pages, two per copy. Subset 2, with the
        // range entered as 3 to 1 and reverse order on, gives 1 page.
        assertEquals(4, pages(print(1, 3, 1, 2, false)));
        assertEquals(1, pages(print(3, 1, 2, 1, true)));
    }
}
