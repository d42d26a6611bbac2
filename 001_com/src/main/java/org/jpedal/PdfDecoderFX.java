package org.jpedal;

import java.awt.image.BufferedImage;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Transform;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.acroforms.FormDisplay;
import org.jpedal.objects.acroforms.creation.AbstractFormCreator;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.FormField;
import org.w3c.dom.Document;

/**
 * the PDF decoder as a JavaFX node: it shows one page of the open file, with the components of
 * its form fields and annotations over it when forms are set. A PdfDecoder reads the file.
 */
public class PdfDecoderFX extends Pane implements PdfDecoderInt {

    /** pages are drawn with this many pixels a point at scaling 1, so that they print sharply */
    private static final int RESOLUTION = 2;

    private final PdfDecoder decoder = new PdfDecoder();

    private final Pane formPane = new Pane();

    private FormDisplay formDisplay;

    private AbstractFormCreator formCreator;

    private float scaling = 1;

    private int printPage;

    /**
     * show the form fields and annotations of each page decoded through display, with the
     * components creator makes
     */
    public void setForms(final FormDisplay display, final AbstractFormCreator creator) {
        formDisplay = display;
        formCreator = creator;
        display.setDisplayPane(formPane);
    }

    /**
     * set the page being printed: it is decoded without the components of its fields, whose
     * appearances are drawn with the page
     */
    public void setPrintPage(final int page) {
        printPage = page;
    }

    /**
     * take the page shown away, so that the next page decoded is drawn afresh
     */
    public void refreshDisplay() {
        getChildren().clear();
    }

    @Override
    public void decodePage(final int page) throws PdfException {
        decoder.decodePage(scaling * RESOLUTION, page);
        final BufferedImage image = decoder.getPageAsImage(page);
        final ImageView view = new ImageView(SwingFXUtils.toFXImage(image, null));
        view.setFitWidth(image.getWidth() / (double) RESOLUTION);
        view.setFitHeight(image.getHeight() / (double) RESOLUTION);
        getChildren().setAll(view);
        if (formDisplay != null && page != printPage) {
            @SuppressWarnings("unchecked")
            final List<FormField>[] forms = new List[getPageCount() + 1];
            forms[page] = decoder.getFormFields(page);
            //the fields are placed in page units, y up
            formPane.getTransforms().setAll(Transform.affine(scaling, 0, 0, -scaling, 0,
                    getPdfPageData().getCropBoxHeight(page) * scaling));
            getChildren().add(formPane);
            formDisplay.showForms(forms, getPdfPageData(), decoder.getLayers(), formCreator, page, page + 1, scaling);
        }
    }

    @Override
    public void setPageScaling(final float scaling, final int page) {
        this.scaling = scaling;
    }

    @Override
    public BufferedImage getPageAsImage(final int page) throws PdfException {
        decoder.decodePage(scaling, page);
        return decoder.getPageAsImage(page);
    }

    @Override
    public void openFile(final String fileName) throws PdfException {
        decoder.openFile(fileName);
    }

    @Override
    public void openFile(final String fileName, final String password) throws PdfException {
        decoder.openFile(fileName, password);
    }

    @Override
    public void openData(final byte[] data) throws PdfException {
        decoder.openData(data);
    }

    @Override
    public void openData(final byte[] data, final String password) throws PdfException {
        decoder.openData(data, password);
    }

    @Override
    public boolean isEncrypted() {
        return decoder.isEncrypted();
    }

    @Override
    public boolean isPasswordAccepted() {
        return decoder.isPasswordAccepted();
    }

    @Override
    public boolean isFileViewable() {
        return decoder.isFileViewable();
    }

    @Override
    public boolean isOpen() {
        return decoder.isOpen();
    }

    @Override
    public void flushCaches(final boolean flush) {
        decoder.flushCaches(flush);
    }

    @Override
    public void closeFile() {
        decoder.closeFile();
    }

    @Override
    public int getPageCount() {
        return decoder.getPageCount();
    }

    @Override
    public PdfPageData getPdfPageData() {
        return decoder.getPdfPageData();
    }

    @Override
    public String getFileName() {
        return decoder.getFileName();
    }

    @Override
    public void setExtractionMode(final int mode) {
        decoder.setExtractionMode(mode);
    }

    @Override
    public void keepTextAreas() {
        decoder.keepTextAreas();
    }

    @Override
    public void separateParagraphs() {
        decoder.separateParagraphs();
    }

    @Override
    public DecoderOptions getDecoderOptions() {
        return decoder.getDecoderOptions();
    }

    @Override
    public org.jpedal.grouping.GroupedText getGroupedText() {
        return decoder.getGroupedText();
    }

    @Override
    public Document getOutlineAsXML() {
        return decoder.getOutlineAsXML();
    }
}
