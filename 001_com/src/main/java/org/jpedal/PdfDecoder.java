package org.jpedal;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JViewport;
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
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.jpedal.display.DisplayOption;
import org.jpedal.display.TextHighlighter;
import org.jpedal.exception.PdfException;
import org.jpedal.external.ObjectRegistry;
import org.jpedal.io.ErrorEvent;
import org.jpedal.objects.Layers;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.FormField;
import org.jpedal.render.RenderHint;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * the PDF decoder: opens a PDF, gives its pages' sizes, text and outline, and paints
 * its pages onto a Graphics2D. Apache PDFBox reads and renders the file. Pages count from 1.
 * As a component it shows the open file's pages in one of three views (1 single page,
 * 2 continuous, 3 facing with the first page alone) with the areas highlighted on them.
 */
public class PdfDecoder extends JComponent implements PdfDecoderInt {

    private static final long serialVersionUID = 1L;

    /** order extracted text as it stands on the page */
    static boolean sortText;

    private transient PDDocument document;

    private String fileName;

    private boolean encrypted, passwordOpened;

    private transient PdfPageData pageData;

    private int extractionMode;

    private boolean keepAreas, paragraphs;

    private final transient DecoderOptions options = new DecoderOptions();

    private transient org.jpedal.grouping.GroupedText grouping;

    private transient RenderHint renderHint;

    /** the gap around and between the pages shown, in pixels */
    private static final int GAP = 10;

    private float scaling = 1;

    private int pageNumber = 1, displayRotation, displayView = 1;

    private final transient Map<Integer, BufferedImage> pageImages = new HashMap<>();

    private final transient TextHighlighter highlighter = new TextHighlighter();

    private final EnumSet<DisplayOption> displayOptions = EnumSet.noneOf(DisplayOption.class);

    private final transient ObjectRegistry registry = new ObjectRegistry();

    private Rectangle selection;

    @Override
    public void openFile(final String fileName) throws PdfException {
        open(new File(fileName), null, null);
    }

    @Override
    public void openFile(final String fileName, final String password) throws PdfException {
        open(new File(fileName), null, password);
    }

    @Override
    public void openData(final byte[] data) throws PdfException {
        open(null, data, null);
    }

    @Override
    public void openData(final byte[] data, final String password) throws PdfException {
        open(null, data, password);
    }

    private void open(final File file, final byte[] data, final String password) throws PdfException {

        closeFile();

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
        pageData = new PdfPageData(count);
        for (int i = 0; i < count; i++) {
            final PDPage page = document.getPage(i);
            final PDRectangle crop = page.getCropBox(), media = page.getMediaBox();
            pageData.setPage(i + 1, new int[]{Math.round(crop.getLowerLeftX()), Math.round(crop.getLowerLeftY()),
                            Math.round(crop.getWidth()), Math.round(crop.getHeight())},
                    Math.round(media.getWidth()), Math.round(media.getHeight()), ((page.getRotation() % 360) + 360) % 360);
        }
        pageNumber = 1;
        pageImages.clear();
        highlighter.clear();
        revalidate();
        repaint();
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public boolean isPasswordAccepted() {
        return passwordOpened;
    }

    @Override
    public boolean isFileViewable() {
        return document != null;
    }

    @Override
    public boolean isOpen() {
        return document != null;
    }

    @Override
    public void flushCaches(final boolean flush) {
        if (flush && document != null) {
            document.setResourceCache(new DefaultResourceCache());
            grouping = null;
        }
    }

    @Override
    public void closeFile() {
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
        pageImages.clear();
    }

    @Override
    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Override
    public PdfPageData getPdfPageData() {
        return pageData;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setExtractionMode(final int mode) {
        extractionMode = mode;
    }

    @Override
    public void keepTextAreas() {
        keepAreas = true;
    }

    @Override
    public void separateParagraphs() {
        paragraphs = true;
    }

    @Override
    public DecoderOptions getDecoderOptions() {
        return options;
    }

    @Override
    public void decodePage(final int page) throws PdfException {
        checkPage(page);
        grouping = null;
        if (extractionMode == 1 || options.getPageSettings().isDraw()) {
            try {
                grouping = new org.jpedal.grouping.GroupedText(document, page, sortText, keepAreas, paragraphs);
            } catch (final IOException e) {
                throw new PdfException(e.getMessage());
            }
        }
    }

    @Override
    public org.jpedal.grouping.GroupedText getGroupedText() {
        return grouping;
    }

    @Override
    public Document getOutlineAsXML() {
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
    public void paintPage(final float scaling, final int page, final Graphics2D g2, final boolean rotate) throws PdfException {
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
        closeFile();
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

    /**
     * @return the registry of the objects this decoder works with, where a viewer plugs in its own
     */
    public ObjectRegistry getObjectRegistry() {
        return registry;
    }

    /**
     * show page at scaling (1 is 72 pixels an inch)
     */
    public void decodePage(final float scaling, final int page) {
        if (scaling != this.scaling) {
            pageImages.clear();
        }
        this.scaling = scaling;
        pageNumber = page;
        revalidate();
        repaint();
    }

    @Override
    public void setPageScaling(final float scaling, final int page) {
        decodePage(scaling, page);
    }

    /**
     * @return the page shown (in the facing view, the left one)
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public float getScaling() {
        return scaling;
    }

    /**
     * turn the pages shown by degrees (0, 90, 180 or 270) on top of their own rotation
     */
    public void setDisplayRotation(final int degrees) {
        displayRotation = ((degrees % 360) + 360) % 360;
        pageImages.clear();
        revalidate();
        repaint();
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    /**
     * @return 1 single page, 2 continuous, 3 facing
     */
    public int getDisplayView() {
        return displayView;
    }

    public void setDisplayView(final int view) {
        displayView = view;
        revalidate();
        repaint();
    }

    public EnumSet<DisplayOption> getDisplayOptions() {
        return displayOptions;
    }

    public TextHighlighter getHighlighter() {
        return highlighter;
    }

    /**
     * move the view that shows this display to its left edge, at the horizontal position x
     */
    public void setScrollPosition(final int x) {
        if (getParent() instanceof JViewport) {
            final JViewport viewport = (JViewport) getParent();
            viewport.setViewPosition(new Point(x, viewport.getViewPosition().y));
        }
    }

    /**
     * @return the component that shows the pages: this decoder
     */
    public PdfDecoder getDisplay() {
        return this;
    }

    /**
     * lay out and paint the pages again
     */
    public void refresh() {
        revalidate();
        repaint();
    }

    /**
     * set the area outlined as selected (in this component's pixels), or null for none
     */
    public void setSelection(final Rectangle selection) {
        this.selection = selection;
        repaint();
    }

    /**
     * @return the pages shown and where they stand in this component
     */
    public Map<Integer, Rectangle> getPageBounds() {
        final Map<Integer, Rectangle> bounds = new LinkedHashMap<>();
        if (document == null) {
            return bounds;
        }
        final int count = getPageCount();
        final int first = Math.max(1, Math.min(pageNumber, count));
        int x = GAP, y = GAP;
        if (displayView == 2) {
            int widest = 0;
            for (int page = 1; page <= count; page++) {
                widest = Math.max(widest, getPageSize(page).width);
            }
            for (int page = 1; page <= count; page++) {
                final Dimension size = getPageSize(page);
                bounds.put(page, new Rectangle(GAP + (widest - size.width) / 2, y, size.width, size.height));
                y += size.height + GAP;
            }
        } else {
            final int last = displayView == 3 && first > 1 ? Math.min(first + 1, count) : first;
            for (int page = first; page <= last; page++) {
                final Dimension size = getPageSize(page);
                bounds.put(page, new Rectangle(x, y, size.width, size.height));
                x += size.width + GAP;
            }
        }
        return bounds;
    }

    private Dimension getPageSize(final int page) {
        final boolean turned = (pageData.getRotation(page) + displayRotation) % 180 == 90;
        final int w = pageData.getCropBoxWidth(page), h = pageData.getCropBoxHeight(page);
        return new Dimension(Math.round((turned ? h : w) * scaling), Math.round((turned ? w : h) * scaling));
    }

    /**
     * @return the page shown at the point, or -1 if none is
     */
    public int getPageAt(final Point point) {
        for (final Map.Entry<Integer, Rectangle> entry : getPageBounds().entrySet()) {
            if (entry.getValue().contains(point)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * @return the transform from the page's units (y up) to this component's pixels, as it is shown
     */
    public AffineTransform getPageTransform(final int page) {
        final Rectangle bounds = getPageBounds().get(page);
        final AffineTransform at = bounds == null ? new AffineTransform()
                : AffineTransform.getTranslateInstance(bounds.x, bounds.y);
        at.scale(scaling, scaling);
        final int w = pageData.getCropBoxWidth(page), h = pageData.getCropBoxHeight(page);
        switch ((pageData.getRotation(page) + displayRotation) % 360) {
            case 90:
                at.translate(h, 0);
                at.quadrantRotate(1);
                break;
            case 180:
                at.translate(w, h);
                at.quadrantRotate(2);
                break;
            case 270:
                at.translate(0, w);
                at.quadrantRotate(3);
                break;
            default:
                break;
        }
        at.translate(0, h);
        at.scale(1, -1);
        at.translate(-pageData.getCropBoxX(page), -pageData.getCropBoxY(page));
        return at;
    }

    /**
     * @return the page as it is shown: at the scaling and rotation set
     */
    @Override
    public synchronized BufferedImage getPageAsImage(final int page) throws PdfException {
        checkPage(page);
        BufferedImage image = pageImages.get(page);
        if (image == null) {
            final PDPage pdfPage = document.getPage(page - 1);
            final int rotation = pdfPage.getRotation();
            try {
                pdfPage.setRotation((pageData.getRotation(page) + displayRotation) % 360);
                image = new PDFRenderer(document).renderImage(page - 1, scaling, ImageType.RGB);
            } catch (final IOException e) {
                throw new PdfException(e.getMessage());
            } finally {
                pdfPage.setRotation(rotation);
            }
            pageImages.put(page, image);
        }
        return image;
    }

    @Override
    public Dimension getPreferredSize() {
        int width = 0, height = 0;
        for (final Rectangle bounds : getPageBounds().values()) {
            width = Math.max(width, bounds.x + bounds.width);
            height = Math.max(height, bounds.y + bounds.height);
        }
        return new Dimension(width + GAP, height + GAP);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.GRAY);
        g2.fillRect(0, 0, getWidth(), getHeight());
        final Rectangle clip = g.getClipBounds();
        for (final Map.Entry<Integer, Rectangle> entry : getPageBounds().entrySet()) {
            final Rectangle bounds = entry.getValue();
            if (clip != null && !clip.intersects(bounds)) {
                continue;
            }
            try {
                g2.drawImage(getPageAsImage(entry.getKey()), bounds.x, bounds.y, null);
            } catch (final PdfException e) {
                continue;
            }
            final int[][] highlights = highlighter.getHighlights(entry.getKey());
            if (highlights.length > 0) {
                final AffineTransform at = getPageTransform(entry.getKey());
                final Graphics2D h = (Graphics2D) g2.create();
                h.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
                h.setColor(Color.YELLOW);
                for (final int[] area : highlights) {
                    h.fill(at.createTransformedShape(new Rectangle2D.Float(area[0], area[1], area[2], area[3])));
                }
                h.dispose();
            }
        }
        if (selection != null) {
            g2.setColor(Color.BLUE);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{4, 4}, 0));
            g2.draw(selection);
        }
        g2.dispose();
    }

    /**
     * a place on a page where a search term stands
     */
    public static final class Match {

        /** the areas of the term (x, y, width, height in page units, y up), one a line */
        public final int[][] areas;

        /** the line of text the term stands in */
        public final String line;

        Match(final int[][] areas, final String line) {
            this.areas = areas;
            this.line = line;
        }
    }

    /**
     * @return the places on the page where term stands, in the order of its lines
     */
    public synchronized List<Match> findText(final int page, final String term, final boolean caseSensitive,
                                             final boolean wholeWords) throws PdfException {
        checkPage(page);
        final List<Match> matches = new ArrayList<>();
        if (term.isEmpty()) {
            return matches;
        }
        final String wanted = caseSensitive ? term : term.toLowerCase();
        final StringBuilder line = new StringBuilder();
        final List<TextPosition> owners = new ArrayList<>();
        try {
            final PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(final String text, final List<TextPosition> positions) {
                    for (final TextPosition position : positions) {
                        for (int i = 0; i < position.getUnicode().length(); i++) {
                            line.append(position.getUnicode().charAt(i));
                            owners.add(position);
                        }
                    }
                }

                @Override
                protected void writeWordSeparator() {
                    line.append(' ');
                    owners.add(null);
                }

                @Override
                protected void writeLineSeparator() {
                    searchLine(line, owners, wanted, caseSensitive, wholeWords, matches);
                }

                @Override
                protected void writePageEnd() {
                    searchLine(line, owners, wanted, caseSensitive, wholeWords, matches);
                }
            };
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.setSortByPosition(true);
            stripper.getText(document);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
        return matches;
    }

    private static void searchLine(final StringBuilder line, final List<TextPosition> owners, final String term,
                                   final boolean caseSensitive, final boolean wholeWords, final List<Match> matches) {
        final String text = caseSensitive ? line.toString() : line.toString().toLowerCase();
        for (int at = text.indexOf(term); at != -1; at = text.indexOf(term, at + 1)) {
            final int end = at + term.length();
            if (wholeWords && (at > 0 && Character.isLetterOrDigit(text.charAt(at - 1))
                    || end < text.length() && Character.isLetterOrDigit(text.charAt(end)))) {
                continue;
            }
            Rectangle2D area = null;
            for (int i = at; i < end; i++) {
                final TextPosition p = owners.get(i);
                if (p != null) {
                    final float h = p.getHeightDir();
                    final Rectangle2D glyph = new Rectangle2D.Float(p.getTextMatrix().getTranslateX(),
                            p.getTextMatrix().getTranslateY() - h * 0.25f, p.getWidthDirAdj(), h * 1.25f);
                    area = area == null ? glyph : area.createUnion(glyph);
                }
            }
            if (area != null) {
                final Rectangle r = area.getBounds();
                matches.add(new Match(new int[][]{{r.x, r.y, r.width, r.height}}, line.toString().trim()));
            }
        }
        line.setLength(0);
        owners.clear();
    }

    /**
     * @return the form fields and annotations of the page
     */
    public synchronized List<FormField> getFormFields(final int page) throws PdfException {
        checkPage(page);
        final List<FormField> fields = new ArrayList<>();
        try {
            for (final PDAnnotation annotation : document.getPage(page - 1).getAnnotations()) {
                fields.add(new FormField(annotation.getCOSObject(), page));
            }
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
        return fields;
    }

    /**
     * @return the layers (optional content) of the open file
     */
    public Layers getLayers() {
        return new Layers(document == null ? null : document.getDocumentCatalog().getOCProperties());
    }
}
