package com.ixleza.pdfdoc.midlevel;

import static com.ixleza.pdfdoc.midlevel.ActionsTest.flat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class AnnotationsTest {
    @Test
    void d19BuildsAndWritesAnnotationsAndFormFields() throws Exception {
        TextAnnotation note = new TextAnnotation("Call me", "Ann");
        note.setRect(new Rectangle2D.Float(10, 20, 30, 40));
        note.setState("Accepted");
        String written = flat(TestPdfs.write(note));
        assertTrue(written.contains("/Contents (Call me)") && written.contains("/T (Ann)") && written.contains("/State (Accepted)")
                && written.contains("/Subtype /Text") && written.contains("/Type /Annot") && written.contains("/Rect [ ]"), written);
        assertFalse(written.contains("/Open"), "an optional entry at its default is left out: " + written);

        ShapeAnnotation circle = new ShapeAnnotation(new Rectangle2D.Float(0, 0, 5, 5));
        circle.setDrawAsEllipse(true);
        circle.setIC(Color.RED);
        written = flat(TestPdfs.write(circle));
        assertTrue(written.contains("/Subtype /Circle") && written.contains("/IC [ ]"), written);

        StampAnnotation stamp = new StampAnnotation(WritablePdfName.fromString("Approved"));
        assertTrue(flat(TestPdfs.write(stamp)).contains("/Name /Approved /Rect [ ] /Subtype /Stamp"));

        SoundAnnotation sound = new SoundAnnotation();
        PdfSoundStream samples = new PdfSoundStream();
        samples.setR(8000);
        samples.setE(SoundEncoding.SIGNED);
        samples.setStream(new ByteArrayImageInputStream(new byte[] { 1, 2, 3, 4 }));
        sound.setSound(samples);
        written = TestPdfs.write(sound);
        assertTrue(flat(written).contains("/Sound R /Subtype /Sound"), "the sound is an indirect object: " + written);
        assertTrue(flat(written).contains("/E /Signed /Length /R /Type /Sound>>stream"), written);
        assertTrue(written.contains("stream\u0001\u0002\u0003\u0004"), "the samples follow the stream keyword");

        FormFieldNode parent = new FormFieldNode();
        parent.setT("address");
        FormField field = new FormField();
        field.setT("street");
        field.setParent(parent);
        field.setFT(FieldType.TEXT);
        field.setFf(EnumSet.of(FieldFlag.REQUIRED, FieldFlag.MULTILINE));
        assertEquals("address.street", field.getFieldFullName());
        written = flat(TestPdfs.write(field));
        assertTrue(written.contains("/FT /Tx") && written.contains("/Ff ") && written.contains("/Parent R")
                && written.contains("/Subtype /Widget") && written.contains("/T (street)"), written);
        assertFalse(written.contains("/H ") || written.contains("/Q "), "defaults are left out: " + written);

        Quad quad = new Quad(new double[] { 0, 0, 4, 0, 4, 3, 0, 3 });
        assertEquals(new Rectangle2D.Float(0, 0, 4, 3), quad.getBounds());
        assertEquals(new Point2D.Float(4, 3), new Quad(new Rectangle2D.Float(4, 3, -4, -3)).getP3());
        assertThrows(IllegalArgumentException.class, () -> new Quad(new float[4]));
    }

    @Test
    void annotationsAndFieldsAreReadFromTheirDictionaries() throws Exception {
        byte[] pdf = TestPdfs.xrefStreamPdf("<< /Type /Catalog >>", "<< >>",
                "<< /T (person) /Parent 4 0 R >>", "<< /T (form) >>",
                "<< /Type /Annot /Subtype /Widget /T (name) /Parent 3 0 R /FT /Tx /Ff 2 /Q 1 /Rect [1 2 11 22] /DA (/Helv 0 Tf) >>",
                "<< /Type /Annot /Subtype /Square /Contents (box) /T (Bob) /IC [0 0 1] /RD [1 1 2 2] /BE << /S /C >> >>",
                "<< /Type /Annot /Subtype /Circle /IC [1 0 0] /Rect [0 0 5 5] >>");
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf));

        FormField field = doc.getObject(5, 0, FormField.class);
        assertEquals("form.person.name", field.getFieldFullName());
        assertEquals(FieldType.TEXT, field.getFT());
        assertEquals(EnumSet.of(FieldFlag.REQUIRED), field.getFf());
        assertEquals(Quadding.CENTERED, field.getQ());
        assertEquals("/Helv 0 Tf", field.getDA());
        assertEquals(new Rectangle2D.Float(1, 2, 10, 20), field.getRect());
        assertEquals(field.getParent(), field.loadParent());
        assertEquals(AnnotationSubType.WIDGET, field.getSubtype());
        assertEquals(HighlightingMode.I, field.getH(), "the default highlighting mode");

        ShapeAnnotation square = doc.getObject(6, 0, ShapeAnnotation.class);
        assertEquals("box", square.getContents());
        assertEquals("Bob", square.getT());
        assertEquals(Color.BLUE, square.getIC());
        assertEquals(new Rectangle2D.Float(1, 1, 1, 1), square.getRD());
        assertEquals("C", ((PdfName) square.getBE().getExtraEntries().get("S")).getValue());
        assertNull(new PdfAnnotation().loadParent());
        assertTrue(doc.isReferencedObject(square));
        assertEquals(6, doc.getXrefEntry(square).getID());
        assertEquals(AnnotationSubType.SQUARE, square.getSubtype());
        assertTrue(flat(TestPdfs.write(square)).contains("/Subtype /Square"));

        ShapeAnnotation circle = doc.getObject(7, 0, ShapeAnnotation.class);
        assertEquals(AnnotationSubType.CIRCLE, circle.getSubtype());
        assertTrue(circle.getDrawAsEllipse());
        assertTrue(flat(TestPdfs.write(circle)).contains("/Subtype /Circle"));
    }
}
