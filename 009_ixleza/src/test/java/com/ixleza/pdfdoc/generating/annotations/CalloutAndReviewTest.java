/*
 * Checks the point order and null checks of callout lines and the general review state model. It
 * also covers a text box annotation: saving it with its default font, with a named font and with
 * insets, mapping insets to RD and back, and its validation and read-only guard.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocumentTest;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLFreeTextAnnotation;
import com.ixleza.validation.ProblemList;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CalloutAndReviewTest {
    @Test
    void d5CalloutLinesGiveTheirPointsInCalloutOrder() {
        PdfPoint start = new PdfPoint(1, 2), end = new PdfPoint(5, 6), knee = new PdfPoint(3, 4);
        // The two-point line lists the start and then the end as flat x, y pairs.
        assertArrayEquals(new double[] { 1, 2, 5, 6 }, new TwoPointCalloutLine(start, end).toDoubleArray());
        // the knee stands between the start and the end
        assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 6 }, new ThreePointCalloutLine(start, end, knee).toDoubleArray());
        // A null end point is refused when the line is built, not later.
        assertThrows(IllegalArgumentException.class, () -> new TwoPointCalloutLine(start, null));
        assertThrows(IllegalArgumentException.class, () -> new ThreePointCalloutLine(start, end, null));
    }

    @Test
    void generalReviewHasFiveStatesWhoseNamesAreHidden() {
        GeneralReview review = new GeneralReview();
        assertEquals(5, review.getStateNames().length);
        // the process and state names are hidden (empty) strings: /StateModel and /State would be empty names
        assertEquals("", review.getProcessName());
        assertEquals("", review.getStateNames()[GeneralReview.getCompletedStateIndex()]);
    }

    @Test
    void d5TextBoxStopsOnItsHiddenDefaultFontAndKeepsItsInsets(@TempDir Path dir) throws Exception {
        PdfGeneratedDocument doc = PdfGeneratedDocumentTest.document(dir);
        // Adding the font by name puts Tiny Regular into the document resources, ready for the
        // appearance set further on.
        doc.getResources().getFonts().addFromFontName("Tiny Regular");
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(10, 10, 100, 50), "Note");
        PdfGeneratedPage page = new PdfGeneratedPage(200, 100);
        page.getAnnotations().add(box);
        doc.getPages().add(page);
        // the default font name is a hidden (empty) string: the document has no font of that name
        assertThrows(PdfException.class, () -> doc.save(new MemoryImageOutputStream()));
        box.setDefaultTextAppearance(new PdfTextAppearance("Tiny Regular", 12));
        // the charset name that the DA string is read back with is a hidden string too
        assertThrows(IllegalCharsetNameException.class, () -> doc.save(new MemoryImageOutputStream()));
        // With no appearance at all, the save no longer looks up the default font, so it succeeds
        // once the insets are set.
        box.setDefaultTextAppearance(null);
        // The inset area (12,13,90,40) lies inside the bounds (10,10,100,50).
        box.setInsetArea(new PdfBounds(12, 13, 90, 40));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        doc.save(out);
        String pdf = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.contains("/Subtype /FreeText") && pdf.contains("/IT /FreeText") && pdf.contains("/Contents (Note)"), pdf);

        MLFreeTextAnnotation ml = (MLFreeTextAnnotation) box.makeFinalAnnot();
        box.projectProperties(ml, null, null);
        // Left 12−10=2, top (10+50)−(13+40)=7, right (10+100)−(12+90)=8, bottom 13−10=3.
        assertArrayEquals(new double[] { 2, 7, 8, 3 }, ml.getRD(), "left, top, right, bottom");
        TextBoxAnnotation read = new TextBoxAnnotation();
        // Reading RD back gives a bottom of 10+3=13 and a height of 50−7−3=40.
        read.initializeFromMLAnnot(page, null, null, null, ml, null);
        assertEquals(13, read.getInsetArea().getBottom(), 1e-6, "the bottom inset is the fourth");
        assertEquals(40, read.getInsetArea().getHeight(), 1e-6);

        ProblemList problems = new ProblemList();
        box.setInsetArea(new PdfBounds(0, 0, 500, 500));
        box.validate(problems, new PageRepairContext(doc));
        // A 500 by 500 inset exceeds the 100 by 50 bounds, and the appearance is still null, which
        // gives two problems.
        assertEquals(2, problems.size(), "an inset outside the bounds and no default appearance");
        box.setReadOnly(true);
        // A read-only box refuses to have its contents changed.
        assertThrows(PdfException.class, () -> box.setContents("x"));
    }
}
