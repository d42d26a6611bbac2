/*
 * Checks mid-level action, destination and viewer-preference objects, both as written through
 * TestPdfs.write and as read from a small PDF. The PDF holds a catalog with a Dests dictionary (an
 * explicit array and a GoTo action) and a name-tree entry, a title object, a page tree and one
 * page. The writing checks compare text collapsed by flat. The reading checks resolve destinations
 * to the page and look at their fit modes and coordinates. The last test covers how the writer
 * handles an entry newer than its declared version.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class ActionsTest {
    /**
     * The references show the page tree as object 3 and the page as object 4, in argument order.
     */
    static final byte[] PDF = TestPdfs.xrefStreamPdf(
            "<< /Type /Catalog /Pages 3 0 R /Dests << /Home [4 0 R /FitH 700] /Go << /S /GoTo /D [4 0 R /FitR 1 2 3 4] >> >>"
                    + " /Names << /Dests << /Names [(Tree) [4 0 R /Fit]] >> >> >>",
            "<< /Title (T) >>",
            "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 3 0 R >>");

    @Test
    void d18BuildsAndWritesActionsDestinationsAndPreferences() throws Exception {
        // Parentheses inside a literal string are escaped with backslashes.
        assertEquals(" obj << /JS (app.alert\\(1\\)) /S /JavaScript /Type /Action>>",
                flat(TestPdfs.write(new JavaScriptAction("app.alert(1)"))));

        NamedAction named = new NamedAction();
        named.setN(NamedAction.NEXT_PAGE);
        // the names of the named actions are hidden (empty) strings
        assertTrue(flat(TestPdfs.write(named)).contains("/N / /S /Named"));

        ResetFormAction reset = new ResetFormAction();
        PdfArray fields = new PdfArray();
        fields.add("name");
        fields.add("address");
        reset.setFields(fields);
        reset.setFlags(EnumSet.of(FormFlag.INCLUDE_EXCLUDE));
        String written = flat(TestPdfs.write(reset));
        assertTrue(written.contains("/Fields [ (name) (address) ] /Flags /S /ResetForm"), written);

        // The URI is normalised before writing, so a/../form becomes form.
        SubmitFormAction submit = new SubmitFormAction(URI.create("http://example.com/a/../form"));
        written = flat(TestPdfs.write(submit));
        // the /FS value (a URL file system) is a hidden string
        assertTrue(written.contains("/F << /F (http://example.com/form) /FS / /Type /Filespec >>"), written);

        ViewerPreferences preferences = new ViewerPreferences();
        preferences.setHideToolbar(true);
        preferences.setDirection(MLReadingOrder.R2L);
        preferences.setDuplex(MLDuplexMode.DUPLEX_FLIP_LONG_EDGE);
        written = flat(TestPdfs.write(preferences));
        assertTrue(written.contains("/Direction /R2L /Duplex /DuplexFlipLongEdge /HideToolbar"), written);
        assertFalse(written.contains("NumCopies") || written.contains("ViewArea") || written.contains("HideMenubar"), written);

        BaseUriSettings base = new BaseUriSettings();
        base.setBase(URI.create("http://example.com/"));
        assertEquals(" obj << /Base (http://example.com/)>>", flat(TestPdfs.write(base)));

        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(PDF));
        // Home is found in the catalog's Dests dictionary and written back as a destination array.
        ExplicitDestination home = doc.getCatalog().getDests().lookUp("Home");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        home.toStream(null, new PdfDocumentWriter(out));
        // the brackets and the " R" of a destination array are hidden strings
        assertEquals(" 4 0 /FitH", flat(new String(out.toArray(), StandardCharsets.ISO_8859_1)));
    }

    @Test
    void destinationsAreReadFromArraysActionsNamesAndPageNumbers() {
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(PDF));
        PdfDocument catalog = doc.getCatalog();

        ExplicitDestination home = catalog.getDests().lookUp("Home");
        // The page reference resolves to object 4; FitH carries only a top, so left stays empty.
        assertEquals(4, home.getPage().getXrefEntry().getID());
        assertEquals(FitMode.FitH, home.getFitMode());
        assertEquals(700.0, home.getTop().get());
        assertNull(home.getLeft().get());

        // Go is a GoTo action inside Dests, and its D array is taken as the destination.
        ExplicitDestination go = catalog.getDests().lookUp("Go");
        // FitR operands are left, bottom, right and top in that order: 1, 2, 3, 4.
        assertEquals(FitMode.FitR, go.getFitMode());
        assertEquals(1.0, go.getLeft().get());
        assertEquals(2.0, go.getBottom().get());
        assertEquals(3.0, go.getRight().get());
        assertEquals(4.0, go.getTop().get());

        ExplicitDestination named = new ExplicitDestination();
        named.setDestName("Home");
        // Flattening looks the name up in the catalog and returns the destination stored there.
        assertEquals(home.getFitMode(), named.flattenNamedDestination(catalog).getFitMode());
        named.setDestName("Tree");
        // the keys of a name tree (Kids, Names, Limits) are hidden strings: the tree reads as empty
        assertNull(named.flattenNamedDestination(catalog));
        assertNull(catalog.getDests().lookUp("Nowhere"));

        // A page number cannot be resolved at once: the destination is queued on the catalog's
        // to-do list, and resolving that entry sets page 0 to the first page, object 4.
        ExplicitDestination numbered = new ExplicitDestination(TestPdfs.parse("[0 /Fit]"), doc, null);
        assertNull(numbered.getPage());
        assertEquals(1, catalog.getToDo().size());
        catalog.getToDo().get(0).resolve();
        assertEquals(4, numbered.getPage().getXrefEntry().getID());

        // A number where a fit-mode name belongs, or an unknown fit name, throws PdfException.
        assertThrows(PdfException.class, () -> new ExplicitDestination(TestPdfs.parse("[4 0 R 5]"), doc, null));
        assertThrows(PdfException.class, () -> new ExplicitDestination(TestPdfs.parse("[4 0 R /Fat]"), doc, null));
        // A PDF null reads as a null destination, and a bare name as a named destination.
        assertTrue(new ExplicitDestination(TestPdfs.parse("null"), doc, null).isNullDestination());
        assertEquals("Home", new ExplicitDestination(TestPdfs.parse("/Home"), doc, null).getDestName());
    }

    @Test
    void anEntryNewerThanTheDocumentFollowsTheVersionMismatchAction() throws Exception {
        ViewerPreferences preferences = new ViewerPreferences();
        preferences.setDuplex(MLDuplexMode.SIMPLEX);
        preferences.setPickTrayByPDFSize(true);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.writeDocumentHeader();
        writer.setVersion(1.4);
        // With version 1.4 declared and the default mismatch action, writing preferences that use
        // PickTrayByPDFSize throws.
        assertThrows(IllegalArgumentException.class, () -> writer.writeObjectEarly(preferences));
        // REWRITE raises the declared version to what the entry needs, 1.7 here, instead of
        // throwing.
        writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        writer.writeObjectEarly(new ViewerPreferences() {
            {
                setPickTrayByPDFSize(true);
            }
        });
        assertEquals(1.7, writer.getVersion());
    }

    /** What was written, with its white space collapsed and without the endobj keyword. */
    static String flat(String written) {
        // Every run of white space becomes one space so expected strings ignore line breaks; the
        // space is added after the trim, so each result starts with exactly one.
        return " " + written.replace("endobj", "").replaceAll("\\s+", " ").trim();
    }
}
