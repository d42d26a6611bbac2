/*
 * Prints the open document through JavaFX printing in two stages. print counts a new active job,
 * shows the print dialog with the available printer names, and starts a daemon PrintThread with
 * this handler. The package-level static accessors let other classes in the package set the page
 * range, print mode and printer, and then call printDocument. printDocument decodes a page,
 * chooses paper and layout from the dialog, and may centre and rotate the decoder node. It then
 * prints the range once per copy and ends the job. The dialog must be set by print, and printerJob
 * by selectPrinter, before printDocument runs.
 */
package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.PdfDecoderFX;
import org.jpedal.PdfDecoderInt;
import org.jpedal.exception.JPedalException;
import org.jpedal.examples.viewer.gui.popups.PrintOptions;
import org.jpedal.examples.viewer.gui.popups.PrintSettings;
import org.jpedal.gui.GUIFactory;
import org.jpedal.utils.Messages;

/**
 * Prints the open document through JavaFX printing.
 */
public class PrintHandler implements PrintOperations {

    /**
     * Inclusive range: both ends are printed. Reverse printing makes printDocument swap these two
     * fields in place.
     */
    private int firstPage = 1;
    private int lastPage = 1;
    // 8 prints every page, 16 odd pages only, 32 even pages only
    private int printMode = 8;

    /**
     * When aborted is set, the completion message is not shown. paused is only stored and read
     * through the accessors below.
     */
    private boolean aborted;
    private boolean paused;

    /**
     * Created by selectPrinter for the matched printer; printDocument reads its printer for paper
     * and layout.
     */
    private PrinterJob printerJob;

    /**
     * Static, so one setting covers every handler. When it is false, the completion dialog is
     * skipped.
     */
    public static boolean reportErrors = true;

    private PrintOptions dialog;

    /**
     * Returned by getCopies; printDocument takes its copy count from the dialog, not from this
     * field.
     */
    public int copies = 1;

    /**
     * Shared by all handlers. print increments it, finishJob decrements it, and isPrinting reports
     * whether any jobs remain.
     */
    private static int activeJobs;

    public PrintHandler() {
    }

    public int getCopies(){
        return copies;
    }

    @Override
    public void print(final PdfDecoderInt decoder, final GUIFactory gui, String defaultPrinter, String windowTitle) {

        final String name = decoder.getFileName();

        activeJobs++;

        // The default printer name is passed as the ignore list, so it is left out of the names
        // offered. The dialog is kept so that printDocument can later read paper, margins, copies
        // and options from it.
        dialog = ((PrintSettings) gui.showPrintDialog(getPrinterNames(defaultPrinter), windowTitle));

        //run in new thread
        final Thread thread =new PrintThread(this, name, gui);
        // As a daemon, the thread does not keep the JVM alive at exit, and print returns without
        // waiting for printing to finish.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Prints the selected page range once for every copy.
     */
    private void printDocument(PdfDecoderFX pageDecoder, GUIFactory gui, int page) throws Exception{

        // The requested page is decoded first so that the node's bounds match that page when
        // orientation and centring are measured below.
        pageDecoder.setPrintPage(page);

        pageDecoder.refreshDisplay();

        pageDecoder.decodePage(page);

        Printer printer = printerJob.getPrinter(); // get the Printer object in order to determine the default page layout

        Iterator<Paper> iterator = printer.getPrinterAttributes().getSupportedPapers().iterator();

        // The starting candidate is the printer's default paper; the loop below replaces it only
        // with a closer supported size.
        Paper paper = printer.getDefaultPageLayout().getPaper();

        /**
         * pick the supported paper closest to the dialog's size, or to the page's own size if requested
         */
        double width = dialog.getSelectedPaper().getWidth();
        double height = dialog.getSelectedPaper().getHeight();
        if (dialog.usePdfPageSize()) {
            width = pageDecoder.getPdfPageData().getMediaBoxWidth(page);
            height = pageDecoder.getPdfPageData().getMediaBoxHeight(page);
        }

        // A paper replaces the current choice only if both its width and its height are strictly
        // closer to the target. For a 612x792 target against a current 595x842 (gaps 17 and 50), a
        // 612x792 paper (gaps 0 and 0) wins. A paper that is closer in one dimension only is
        // ignored.
        while (iterator.hasNext()) {
            Paper p = iterator.next();
            try {
                if (Math.abs(width - p.getWidth()) < Math.abs(width - paper.getWidth()) &&
                        Math.abs(height - p.getHeight()) < Math.abs(height - paper.getHeight())) {
                    paper = p;
                }
            } catch (Exception e) {
                throw e;
            }
        }

        float[] margins = ((PrintSettings) dialog).getMargins();
        // JavaFX takes the margins in the order left, right, top, bottom. The layout is always
        // portrait; a landscape page is handled by rotating the node instead.
        PageLayout pageLayout = printer.createPageLayout(paper, PageOrientation.PORTRAIT,
                margins[0], margins[1], margins[2], margins[3]);

        boolean pageIsLandscape = false;
        boolean printerIsLandscape = false;

        try {

            if (dialog.isAutoRotateAndCenter()) {
                pageIsLandscape = pageDecoder.getBoundsInParent().getWidth() > pageDecoder.getBoundsInParent().getHeight();
                printerIsLandscape = paper.getWidth() > paper.getHeight();
            }
        } catch (Exception e) {
            throw e;
        }

        // rotate when page and paper orientation differ
        boolean landscapeOptionChecked = pageIsLandscape != printerIsLandscape;

        double centerX = 0;
        double centerY = 0;

        if (dialog.isAutoRotateAndCenter()) {
            // The centre of the node's bounds becomes the pivot for the 90-degree rotation below.
            centerX = pageDecoder.getBoundsInParent().getWidth() / 2;
            centerY = pageDecoder.getBoundsInParent().getHeight() / 2;
        }

        if (dialog.isAutoRotateAndCenter()) {
            //center on page
            double x = (pageLayout.getPrintableWidth() -
                    pageDecoder.getBoundsInParent().getWidth())
                    /2;
            double y = (pageLayout.getPrintableHeight() -
                    pageDecoder.getBoundsInParent().getHeight())
                    /2;

            pageDecoder.getTransforms().add(new Translate(x,y));

            //rotate in position if landscape
            if(landscapeOptionChecked){
                pageDecoder.getTransforms().add(new Rotate(90,centerX,centerY));
            }
        }

        printerJob.getJobSettings().setPageLayout(pageLayout);

        // After the swap, a range of 3..5 becomes first 5 and last 3, and the loop below counts
        // down.
        if (dialog.isReversePrinting()) {
            int tmp = lastPage; //swap the range for reverse printing
            lastPage = firstPage;
            firstPage = tmp;
        }

        if (printerJob != null) {

            // Each copy prints the whole range before the next copy starts.
            for (int j = dialog.getCopies(); j > 0; j--) {

                int i = firstPage;
                // The loop stops on lastPage without printing it; that page is handled after the
                // loop. With range 3..5 and mode 16 (odd pages), page 3 prints, page 4 is skipped,
                // the loop exits at 5, and the check after the loop prints page 5.
                while (i != lastPage) {

                    if (printMode == 8 || (printMode == 16 && i % 2 == 1) || (printMode == 32 && i % 2 == 0)) {

                        // Scaling is set before the page is decoded, so the decode uses the new
                        // scale.
                        scalePage(pageDecoder, pageLayout, i);

                        pageDecoder.setPrintPage(i);

                        pageDecoder.refreshDisplay();

                        pageDecoder.decodePage(i);

                        printerJob.printPage(pageDecoder);
                    }

                    if (dialog.isReversePrinting()) {
                        i--;
                    } else {
                        i++;
                    }
                }

                //last page of the range
                if (printMode == 8 || (printMode == 16 && i % 2 == 1) || (printMode == 32 && i % 2 == 0)) {

                    scalePage(pageDecoder, pageLayout, i);

                    pageDecoder.setPrintPage(i);

                    pageDecoder.refreshDisplay();

                    pageDecoder.decodePage(i);

                    printerJob.printPage(pageDecoder);
                }
            }

            // Called once, after every copy has been sent.
            printerJob.endJob();
        }

        if (!aborted && reportErrors) {
            gui.showMessageDialog(Messages.getMessage(strings[1]));
        }
    }

    /**
     * Fits the page's crop box into the printable area. With a printable area of 500x700 and a
     * crop box of 600x800, scalew is about 0.833 and scaleh 0.875, so modes 1 and 2 both pick
     * 0.833. A small page scaled up to 1.4 stays at 1.4 in mode 1 but is capped to 1.0 in mode 2.
     */
    private void scalePage(PdfDecoderInt pageDecoder, PageLayout pageLayout, int i) {
        double width = pageLayout.getPrintableWidth();
        double height = pageLayout.getPrintableHeight();
        double scaling = 1.0;

        double scalew = width / pageDecoder.getPdfPageData().getCropBoxWidth(i);
        double scaleh = height / pageDecoder.getPdfPageData().getCropBoxHeight(i);

        int option = dialog.getPageScalingMode();

        switch(option)
        {

            case 1: // fit to the printable area
                scaling = scalew;
                if (scaleh < scalew) {
                    scaling = scaleh;
                }

                break;
            case 2: // fit to the printable area without enlarging
                scaling = scalew;
                if (scaleh < scalew) {
                    scaling = scaleh;
                }

                if (scaling > 1.0) {
                    scaling = 1.0;
                }
                break;
            // Any other mode leaves the scaling at 1.0, so the page prints at its natural size.
            default:
        }

        pageDecoder.setPageScaling((float) scaling, i);
    }

    /**
     * return the names of available printers
     *
     * @return printer names, without those matching ignoredPrinters
     */
    public static String[] getPrinterNames(String ignoredPrinters) {

        // Printer names come from AWT print services, while selectPrinter matches against JavaFX
        // printers.
        PrintService[] ps = java.awt.print.PrinterJob.lookupPrintServices();

        // Sized for every service; in the filtered branch, only the first newIndex slots are
        // filled.
        String[] printers = new String[ps.length];

        if (ignoredPrinters != null) {
            String[] ignore = ignoredPrinters.split("");

            int newIndex = 0;
            for (PrintService service : ps) {
                // A service is kept unless it matches at least one entry from the ignore list.
                boolean add = true;

                String thisOne = service.getName();

                for (String p : ignore) {
                    if (p.contains("")) {
                        if (thisOne.contains(p.replace("", "").trim())) {
                            add = false;
                        }
                    } else {
                        if (thisOne.equalsIgnoreCase(p.toLowerCase())) {
                            add = false;
                        }
                    }
                }

                if (add) {
                    printers[newIndex] = thisOne;
                    newIndex++;
                }
            }

            //shrink
            String[] returnValues = new String[newIndex];
            System.arraycopy(printers, 0, returnValues, 0, newIndex);

            printers=returnValues;
        } else {
            for (int i = 0; i < printers.length; i++) {
                printers[i] = ps[i].getName();
            }
        }

        return printers;
    }

    public static boolean isPrinting() {
        return activeJobs > 0;
    }

    private void selectPrinter(String printerName) throws JPedalException {

        ObservableSet<Printer> printers = Printer.getAllPrinters();

        boolean isFound =false;

        // The !isFound condition stops the loop at the first printer whose name contains
        // printerName, so a partial name selects the first printer that contains it.
        for (Iterator i = printers.iterator(); i.hasNext() && !isFound;) {

            Printer p = (Printer) i.next();

            if(p != null && p.getName().contains(printerName)){

                printerJob = PrinterJob.createPrinterJob(p);
                isFound = true;

            }
        }

        // If nothing matched, printerJob keeps its earlier value and the exception message
        // includes the requested name.
        if(!isFound)
            throw new JPedalException( strings[0]+printerName );
    }

    static int finishJob() {
        // Post-decrement: returns the count from before this job is removed.
        return activeJobs--;
    }

    /**
     * These package-level static accessors let other classes in the package read and set this
     * handler's private state.
     */
    static PrintOptions getDialog(PrintHandler printHandler) {
        return printHandler.dialog;
    }

    static void selectPrinterFor(PrintHandler printHandler, String printerName) throws JPedalException {
        printHandler.selectPrinter(printerName);
    }

    static int setPrintMode(PrintHandler printHandler, int printMode) {
        return printHandler.printMode = printMode;
    }

    static boolean setPaused(PrintHandler printHandler, boolean paused) {
        return printHandler.paused = paused;
    }

    static boolean isPaused(PrintHandler printHandler) {
        return printHandler.paused;
    }

    static int setFirstPage(PrintHandler printHandler, int firstPage) {
        return printHandler.firstPage = firstPage;
    }

    static int getFirstPage(PrintHandler printHandler) {
        return printHandler.firstPage;
    }

    static int setLastPage(PrintHandler printHandler, int lastPage) {
        return printHandler.lastPage = lastPage;
    }

    static PrinterJob getPrinterJob(PrintHandler printHandler) {
        return printHandler.printerJob;
    }

    static void printDocumentFor(PrintHandler printHandler, PdfDecoderFX pageDecoder, GUIFactory gui, int page) throws Exception {
        printHandler.printDocument(pageDecoder, gui, page);
    }

    /**
     * Decodes a string stored in scrambled form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed keys chosen by its index modulo 5; the
        // result is interned.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Entry 0 is placed in front of the requested name when no printer matches. Entry 1 is the key
     * looked up through Messages for the completion dialog.
     */
    private static final String[] strings = {
        decode(""),
        decode("")
    };
}
