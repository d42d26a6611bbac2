package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.Color;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class AnnotateTest {
    static final Color RED = new Color(255, 255, 0, 0);

    static Document xmp(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    static AnnotationData box(double x, double y, double w, double h) {
        AnnotationData a = new AnnotationData();
        a.setLocation(new Point2D.Double(x, y));
        a.setWidth(w);
        a.setHeight(h);
        return a;
    }

    @Test
    void i22BrushPenAndFontValuesStandBehindTheLicenceAndCompareByValue() throws Exception {
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(RED));
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationPen(RED, 2));
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationFont("Serif", 10));
        AnnotationBrush brush = BehindLicence.make(AnnotationBrush.class, "color", RED);
        assertEquals(brush, BehindLicence.make(AnnotationBrush.class, "color", new Color(255, 0, 0)));
        assertNotEquals(brush, BehindLicence.make(AnnotationBrush.class, "color", new Color(128, 255, 0, 0)));
        AnnotationPen pen = BehindLicence.make(AnnotationPen.class, "color", RED, "width", 2f);
        assertEquals(pen, BehindLicence.make(AnnotationPen.class, "color", RED, "width", 2f));
        assertNotEquals(pen, BehindLicence.make(AnnotationPen.class, "color", RED, "width", 3f));
        AnnotationFont font = BehindLicence.make(AnnotationFont.class, "name", "Serif", "size", 10f, "bold", true);
        assertEquals(font, BehindLicence.make(AnnotationFont.class, "name", "Serif", "size", 10f, "bold", true));
        assertNotEquals(font, BehindLicence.make(AnnotationFont.class, "name", "Serif", "size", 10f, "bold", true, "charSet", 2));
        assertNotEquals(font, BehindLicence.make(AnnotationFont.class, "name", "Serif", "size", 10f));
        // a copy is a new value, made through the checked constructor
        assertThrows(IxlezaLicenseException.class, brush::clone);
        assertThrows(IxlezaLicenseException.class, pen::clone);
        assertThrows(IxlezaLicenseException.class, font::clone);
    }

    @Test
    void equalBrushesPensAndFontsAreOneHashKey() throws Exception {
        Object[][] pairs = {
                { BehindLicence.make(AnnotationBrush.class, "color", RED), BehindLicence.make(AnnotationBrush.class, "color", new Color(255, 0, 0)) },
                { BehindLicence.make(AnnotationPen.class, "color", RED, "width", 2f), BehindLicence.make(AnnotationPen.class, "color", RED, "width", 2f) },
                { BehindLicence.make(AnnotationFont.class, "name", "Serif", "size", 10f, "charSet", 2), BehindLicence.make(AnnotationFont.class, "name", "Serif", "size", 10f, "charSet", 2) } };
        for (Object[] pair : pairs)
            assertEquals(1, new HashSet<>(List.of(pair)).size(), pair[0].getClass().getSimpleName());
    }

    @Test
    void i22XmpParsingStopsOnTheHiddenNamesAndDelimiters() throws Exception {
        Document doc = xmp("<a><brush>[255,1,2,3]</brush><pen>\n <Color>[255,1,2,3]</Color>\n <Width>2</Width></pen>"
                + "<font><Name>Serif</Name><Size>10</Size><CharSet>0</CharSet></font></a>");
        assertNull(AnnotationBrush.parseBrush(null));
        // the closing delimiter is hidden: substring(1, indexOf("")) reads backwards
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> AnnotationBrush.parseBrush(doc.getElementsByTagName("brush").item(0)));
        // no element matches the hidden element names, so the colour stays empty
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> AnnotationPen.parseXmlPen(doc.getElementsByTagName("pen").item(0)));
        // nothing matches either: the font is made empty, through the checked constructor
        assertThrows(IxlezaLicenseException.class,
                () -> AnnotationFont.parseXmlFont(doc.getElementsByTagName("font").item(0)));
    }

    @Test
    void xmpTextHelpersSkipIndentingAndTrim() throws Exception {
        Element pen = (Element) xmp("<pen>\n  <Name>  Times New Roman </Name>\n</pen>").getDocumentElement();
        assertTrue(XmpFormatter.isWhiteSpace(pen.getFirstChild()));
        assertFalse(XmpFormatter.isWhiteSpace(pen.getChildNodes().item(1)));
        assertEquals("Times New Roman", XmpFormatter.getTextContentWithNoWhiteSpace(pen.getChildNodes().item(1)));
    }

    @Test
    void i23TheFormatterIsJoltBecauseTheDialectMarksAreHidden() throws Exception {
        Document doc = xmp("<x:xmpmeta xmlns:x='adobe:ns:meta/'><rdf:Description xmlns:rdf='r' about='DotImage'/></x:xmpmeta>");
        assertInstanceOf(JoltImageFormatter.class, XmpFormatterFactory.getFormatterForDocument(doc));
        assertInstanceOf(JoltImageFormatter.class, XmpFormatterFactory.getFormatterForDocument(xmp("<empty/>")));
        assertFalse(XmpFormatterFactory.isDotImage(doc.getDocumentElement().getFirstChild()));
        assertFalse(XmpFormatterFactory.isJoltImage(doc.getDocumentElement().getFirstChild()));
        assertFalse(XmpFormatterFactory.isDotImage(null));
    }

    @Test
    void i24EveryXmpNodeMapsToDateBecauseTheKnownNamesAreHidden() throws Exception {
        Element node = xmp("<RectangleData Assembly='A' Type='T'/>").getDocumentElement();
        DotImageXmpNodeData data = new DotImageXmpNodeData(node);
        assertEquals("RectangleData", data.getNodeName());
        assertEquals("", data.getAssembly(), "the attribute names are hidden");
        assertFalse(DotImageXmpNodeData.hasXmpNodeData(node));
        assertEquals(Date.class, data.getClassForNode(), "nodeName.contains(\"\") is always true");
        assertEquals(Date.class, new DotImageXmpNodeData("Ixleza.Annotate", "Ixleza.Annotate.AnnotationData").getClassForNode());
        assertThrows(Exception.class, () -> new DotImageXmpNodeData(null));
    }

    @Test
    void i25ALayerIsIteratedDepthFirstInDrawingOrder() {
        AnnotationData a = box(0, 0, 1, 1), b = box(1, 0, 1, 1), c = box(2, 0, 1, 1), d = box(3, 0, 1, 1);
        LayerData inner = new LayerData();
        inner.getItems().add(b);
        inner.getItems().add(c);
        LayerData root = new LayerData();
        root.getItems().add(a);
        root.getItems().add(inner);
        root.getItems().add(new LayerData());
        root.getItems().add(d);
        List<AnnotationData> seen = new ArrayList<AnnotationData>();
        for (AnnotationData item : new DFAnnotationDataIterator(root))
            seen.add(item);
        assertEquals(List.of(a, b, c, d), seen);

        Iterator<AnnotationData> single = new DFAnnotationDataIterator(a).iterator();
        assertSame(a, single.next());
        assertFalse(single.hasNext());
        assertThrows(NoSuchElementException.class, single::next);
        assertFalse(new DFAnnotationDataIterator(new LayerData()).iterator().hasNext());
        assertThrows(IllegalArgumentException.class, () -> new DFAnnotationDataIterator(null));
    }

    @Test
    void aCopyMovesAndResizesOnItsOwn() {
        AnnotationData a = box(5, 6, 7, 8);
        a.mirror(MirrorDirection.VERTICAL, true);
        LayerData layer = new LayerData();
        layer.getItems().add(a);
        LayerData copy = (LayerData) layer.clone();
        AnnotationData itemCopy = copy.getItems().get(0);
        assertNotSame(a, itemCopy);
        assertTrue(itemCopy.isMirroredVertically() && !itemCopy.isMirroredHorizontally());
        itemCopy.setWidth(1);
        itemCopy.setLocation(new Point2D.Double(0, 0));
        assertEquals(new java.awt.geom.Rectangle2D.Double(5, 6, 7, 8), a.getBounds());
        assertEquals(1, layer.getItems().size());
    }
}
