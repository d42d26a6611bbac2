/*
 * Tests the document writer from end to end: a one-page catalog plus an information dictionary is
 * written, and the output is searched for its objects, the cross-reference entries, the xref
 * offset and the trailer. With two 32-character passwords the writer encrypts with RC4 at revision
 * 3 and 128 bits, and the test decrypts the title and checks both passwords against the written
 * /ID. It also checks that a null password turns encryption off, and that the first accepted
 * device colour space decides the output intent. The helpers catalog, text and hex are shared by
 * all of these tests, and PdfEncryptionTest uses the passwords too.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.internals.PdfArray;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class PdfDocumentWriterTest {
    /**
     * Both passwords are exactly 32 characters long; a shorter pair is expected to fail with
     * ArrayIndexOutOfBoundsException in aShortPasswordStopsAtTheHiddenPaddingTable.
     */
    static final String USER = "user-password-of-thirty-two-char";
    static final String OWNER = "owner-password-of-32-characters!";

    /** A catalog with one page, the page referenced so that it is written as an indirect object. */
    static PdfDocument catalog(PdfDocumentWriter writer) {
        // Page and pages refer to each other: Kids holds the page and the page's Parent holds the
        // pages node. Registering both with getReference before writing makes each one an "R"
        // reference instead of an inline copy of the cycle.
        DelayableObject page = new DelayableObject();
        page.getExtraEntries().put("Type", new PdfName("Page"));
        PdfArray kids = new PdfArray();
        kids.add(page);
        DelayableObject pages = new DelayableObject();
        pages.getExtraEntries().put("Type", new PdfName("Pages"));
        pages.getExtraEntries().put("Kids", kids);
        page.getExtraEntries().put("Parent", pages);
        writer.getReference(page);
        writer.getReference(pages);
        PdfDocument catalog = new PdfDocument();
        catalog.getExtraEntries().put("Pages", pages);
        return catalog;
    }

    static String text(MemoryImageOutputStream out) {
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets, which is
        // what the xref offset checks compare.
        return new String(out.toArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void d14WritesTheObjectsTheCrossReferenceTableAndTheTrailer() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        PdfDocument catalog = catalog(writer);
        DocumentInformation info = new DocumentInformation();
        info.setTitle("Written");
        writer.setDocumentInformation(info);

        writer.writeDocument(catalog, true);

        String pdf = text(out);
        assertTrue(pdf.startsWith("1.7"), "the '%PDF-' of the header is a hidden string: " + pdf);
        assertTrue(pdf.contains("/Type /Catalog") && pdf.contains("/Type /Pages") && pdf.contains("/Title (Written)"), pdf);
        // An in-use entry is a 10-digit byte offset, generation 00000 and the type letter n; each
        // matched offset is checked to land on an object header.
        Matcher entries = Pattern.compile("(\\d{10}) 00000 n").matcher(pdf);
        int inUse = 0;
        while (entries.find()) {
            inUse++;
            int offset = Integer.parseInt(entries.group(1));
            assertTrue(pdf.startsWith("  obj", offset), "an entry points at its object (numbers are hidden): " + offset);
        }
        assertEquals(4, inUse, "catalog, pages, page and info");
        assertTrue(pdf.contains("0000000000 65535 f"));
        // getXrefOffset must be the byte position of the first "xref" in the output, the value
        // that startxref points at.
        assertEquals(pdf.indexOf("xref"), writer.getXrefOffset());
        assertTrue(pdf.contains("/Root   R") && pdf.contains("/Info   R") && pdf.contains("/ID [<"), pdf);
    }

    @Test
    void d15EncryptsWithRc4Of128Bits() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setPassword(USER, OWNER);
        PdfDocument catalog = catalog(writer);
        DocumentInformation info = new DocumentInformation();
        info.setTitle("Secret");
        writer.setDocumentInformation(info);

        writer.writeDocument(catalog, true);

        String pdf = text(out);
        EncryptionDictionary encryption = (EncryptionDictionary) writer.getEncryption();
        assertEquals(3, encryption.getR());
        assertEquals(128, encryption.getLength());
        assertEquals(16, encryption.getKey().length);
        assertTrue(pdf.contains("/Encrypt   R") && pdf.contains("/O <") && pdf.contains("/U <"), pdf);
        assertFalse(pdf.contains("Secret"));
        // The encrypted title is written as an uppercase hex string. It is decrypted with RC4
        // using the file key, the info object's number (from the entry getReference returns for
        // it) and generation 0, because the per-object key mixes in both.
        Matcher title = Pattern.compile("/Title <([0-9A-F]+)>").matcher(pdf);
        assertTrue(title.find(), pdf);
        XrefEntry infoEntry = writer.getReference(info);
        byte[] plain = new RC4Cryptographer(encryption.getKey(), infoEntry.getID(), 0).decrypt(hex(title.group(1)));
        assertEquals("Secret", new String(plain, StandardCharsets.ISO_8859_1));

        Matcher id = Pattern.compile("/ID \\[<([0-9A-F]+)>").matcher(pdf);
        assertTrue(id.find());
        // A fresh trailer gets the first written /ID string in both slots, so the password checks
        // have the document ID they need without reading the file back.
        PdfTrailer trailer = new PdfTrailer();
        PdfBinaryData part = new PdfBinaryData();
        part.setData(hex(id.group(1)));
        trailer.setID(new PdfBinaryData[] { part, part });
        assertTrue(PdfEncryption.isUserPasswordCorrect(USER, encryption, trailer));
        // The owner password fails the user check. The owner check still succeeds and writes the
        // recovered user password into user[0].
        assertFalse(PdfEncryption.isUserPasswordCorrect(OWNER, encryption, trailer));
        String[] user = new String[1];
        assertTrue(PdfEncryption.isOwnerPasswordCorrect(OWNER, null, encryption, trailer, user));
        assertEquals(USER, user[0]);
    }

    @Test
    void aShortPasswordStopsAtTheHiddenPaddingTable() {
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> writer.setPassword("user", "owner"));
    }

    @Test
    void aNullPasswordEndsTheEncryption() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setPassword(USER, OWNER);
        writer.setPassword(null, null);
        assertFalse(writer.isEncrypting());
        writer.writeDocument(catalog(writer), true);
        assertFalse(text(out).contains("/Encrypt"));
    }

    @Test
    void theFirstDeviceColourSpaceBecomesTheOutputIntent() throws Exception {
        // These settings turn on both the output intent as an ICC colour space and the enforcing
        // of colour profiles, which makes the writer track one global device colour space.
        DocumentSettings pdfa = new DefaultDocumentSettings() {
            @Override
            public boolean getMakeOutputIntentAnICCColorSpace() {
                return true;
            }

            @Override
            public boolean getEnforceColorProfileSettings() {
                return true;
            }
        };
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream(), pdfa);
        OutputIntent intent = new OutputIntent();
        ColorSpaceType[] asked = new ColorSpaceType[1];
        // The provider records the colour space it is asked about and always returns the same
        // intent, so the test can see which space was chosen.
        writer.setOutputIntentProvider(cs -> {
            asked[0] = cs;
            return intent;
        });
        // Gray is accepted but does not fix the global space, which stays NONE. RGB is then
        // accepted and becomes global, so CMYK is refused because it differs, and NONE is refused
        // as well.
        assertTrue(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_GRAY));
        assertEquals(ColorSpaceType.NONE, writer.getGlobalColorspace(), "gray fits any output intent");
        assertTrue(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_RGB));
        assertFalse(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_CMYK));
        assertFalse(writer.areColorSettingsAcceptable(ColorSpaceType.NONE));

        PdfDocument catalog = catalog(writer);
        writer.writeDocument(catalog, true);
        // Writing asks the provider for DEVICE_RGB, the first accepted space other than gray, and
        // puts the returned intent first in the catalog's OutputIntents. A new catalog has null
        // there, not an empty list.
        assertEquals(ColorSpaceType.DEVICE_RGB, asked[0]);
        assertNotNull(catalog.getOutputIntents());
        assertEquals(intent, catalog.getOutputIntents().get(0));
        assertNull(new PdfDocument().getOutputIntents());
    }

    static byte[] hex(String digits) {
        // Each byte comes from two hex digits, so "4142" gives {0x41, 0x42}. Integer division
        // drops an odd last digit, and the byte cast wraps, so "FF" (255) becomes -1.
        byte[] data = new byte[digits.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        return data;
    }
}
