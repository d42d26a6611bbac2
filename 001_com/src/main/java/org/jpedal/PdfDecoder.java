package org.jpedal;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.DefaultResourceCache;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.jpedal.exception.PdfException;
import org.jpedal.io.ErrorEvent;
import org.jpedal.objects.k;
import org.jpedal.render.RenderHint;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * the PDF decoder: opens a PDF, gives its pages' sizes, text and outline, and paints
 * its pages onto a Graphics2D. Apache PDFBox reads and renders the file. Pages count from 1.
 */
public class PdfDecoder extends JComponent implements PdfDecoderInt {

    private static final long serialVersionUID = 1L;

    /** order extracted text as it stands on the page */
    static boolean sortText;

    private transient PDDocument document;

    private String fileName;

    private boolean encrypted, passwordOpened;

    private transient k pageData;

    private int extractionMode;

    private boolean keepAreas, paragraphs;

    private final transient DecoderOptions options = new DecoderOptions();

    private transient org.jpedal.grouping.b grouping;

    private transient RenderHint renderHint;

    @Override
    public void openFile(final String fileName) throws PdfException {
        open(new File(fileName), null, null);
    }

    @Override
    public void a(final String fileName, final String password) throws PdfException {
        open(new File(fileName), null, password);
    }

    @Override
    public void a(final byte[] data) throws PdfException {
        open(null, data, null);
    }

    @Override
    public void a(final byte[] data, final String password) throws PdfException {
        open(null, data, password);
    }

    private void open(final File file, final byte[] data, final String password) throws PdfException {

        n();

        fileName = file == null ? null : file.getPath();
        encrypted = false;
        passwordOpened = false;

        final String pw = password == null ? "" : password;
        try {
            document = file != null ? Loader.loadPDF(file, pw) : Loader.loadPDF(data, pw);
        } catch (final InvalidPasswordException e) {
            //encrypted, and no password or a wrong one was given: stays closed
            encrypted = true;
            return;
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }

        encrypted = document.isEncrypted();
        passwordOpened = encrypted && password != null;

        final int count = document.getNumberOfPages();
        final int[] width = new int[count], height = new int[count], rotation = new int[count];
        for (int i = 0; i < count; i++) {
            final PDPage page = document.getPage(i);
            final PDRectangle crop = page.getCropBox();
            width[i] = Math.round(crop.getWidth());
            height[i] = Math.round(crop.getHeight());
            rotation[i] = ((page.getRotation() % 360) + 360) % 360;
        }
        pageData = new k(width, height, rotation);
    }

    @Override
    public boolean G() {
        return encrypted;
    }

    @Override
    public boolean H() {
        return passwordOpened;
    }

    @Override
    public boolean K() {
        return document != null;
    }

    @Override
    public boolean f() {
        return document != null;
    }

    @Override
    public void a(final boolean flush) {
        if (flush && document != null) {
            document.setResourceCache(new DefaultResourceCache());
            grouping = null;
        }
    }

    @Override
    public void n() {
        if (document != null) {
            try {
                document.close();
            } catch (final IOException e) {
                //nothing more can be done with the file
            }
        }
        document = null;
        pageData = null;
        grouping = null;
    }

    @Override
    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Override
    public k getPdfPageData() {
        return pageData;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void i(final int mode) {
        extractionMode = mode;
    }

    @Override
    public void N() {
        keepAreas = true;
    }

    @Override
    public void M() {
        paragraphs = true;
    }

    @Override
    public DecoderOptions P() {
        return options;
    }

    @Override
    public void decodePage(final int page) throws PdfException {
        checkPage(page);
        grouping = null;
        if (extractionMode == 1 || options.b().e()) {
            try {
                grouping = new org.jpedal.grouping.b(document, page, sortText, keepAreas, paragraphs);
            } catch (final IOException e) {
                throw new PdfException(e.getMessage());
            }
        }
    }

    @Override
    public org.jpedal.grouping.b a() {
        return grouping;
    }

    @Override
    public Document q() {
        if (document == null) {
            return null;
        }
        final PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline == null) {
            return null;
        }
        try {
            final Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element root = xml.createElement("outline");
            xml.appendChild(root);
            addOutlineItems(xml, root, outline);
            return xml;
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addOutlineItems(final Document xml, final Element parent, final PDOutlineNode node) {
        for (final PDOutlineItem item : node.children()) {
            final Element entry = xml.createElement("title");
            entry.setAttribute("title", item.getTitle());
            try {
                final PDPage page = item.findDestinationPage(document);
                if (page != null) {
                    entry.setAttribute("page", String.valueOf(document.getPages().indexOf(page) + 1));
                }
            } catch (final IOException e) {
                //an item whose destination cannot be read has no page
            }
            parent.appendChild(entry);
            addOutlineItems(xml, entry, item);
        }
    }

    /**
     * paint a page onto g2 with its top left corner at the origin, on a white ground
     *
     * @param rotate turn the page by its rotation, as it is shown
     */
    public void a(final float scaling, final int page, final Graphics2D g2, final boolean rotate) throws PdfException {
        checkPage(page);

        final PDPage pdfPage = document.getPage(page - 1);
        final int rotation = pdfPage.getRotation();
        final Color background = g2.getBackground();
        final PDFRenderer renderer = new PDFRenderer(document);
        RenderDestination destination = RenderDestination.VIEW;
        if (renderHint != null) {
            destination = RenderDestination.values()[renderHint.destination];
            renderer.setSubsamplingAllowed(renderHint.subsampling);
        }
        try {
            if (!rotate) {
                pdfPage.setRotation(0);
            }
            g2.setBackground(Color.WHITE);
            renderer.renderPageToGraphics(page - 1, g2, scaling, scaling, destination);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        } finally {
            pdfPage.setRotation(rotation);
            g2.setBackground(background);
        }
    }

    private void checkPage(final int page) throws PdfException {
        if (document == null) {
            throw new PdfException("no PDF file is open");
        }
        if (page < 1 || page > document.getNumberOfPages()) {
            throw new PdfException("no page " + page + " in " + fileName);
        }
    }

    /**
     * the linearized file has been read completely: close the part that was open, so that the
     * whole file can be opened
     */
    public void finishLoading() {
        n();
    }

    /**
     * tell the listeners of the "errorEvent" property of this decoder
     */
    public void fireEvent(final ErrorEvent event) {
        firePropertyChange("errorEvent", null, event);
    }

    /**
     * @return the frame that shows this decoder, or null if it is not shown in one
     */
    public Frame getViewer() {
        final Window window = SwingUtilities.getWindowAncestor(this);
        return window instanceof Frame ? (Frame) window : null;
    }

    /**
     * set how pages are rendered when they are painted
     */
    public void setRenderHint(final RenderHint renderHint) {
        this.renderHint = renderHint;
    }

    /**
     * @return the store of the fonts and images read from the open file, or null if no file is open
     */
    public Object getStore() {
        return document == null ? null : document.getResourceCache();
    }
}
