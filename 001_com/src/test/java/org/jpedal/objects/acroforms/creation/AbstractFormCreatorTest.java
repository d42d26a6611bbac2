package org.jpedal.objects.acroforms.creation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.EnumSet;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.jpedal.io.ErrorEvent;
import org.jpedal.objects.FormObjectStore;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.PdfObjectReader;
import org.junit.jupiter.api.Test;

class AbstractFormCreatorTest {

    private final AbstractFormCreator creator = new AbstractFormCreator() { };

    @Test
    void p26CreatorReadsTheTextItsFieldShows() throws Exception {
        final COSStream normal = new COSStream();
        try (OutputStream out = normal.createOutputStream()) {
            out.write("/Tx BMC BT /Helv 12 Tf 2 4 Td (Hello) Tj [(wor) -20 (ld)] TJ ET EMC".getBytes());
        }
        final COSDictionary appearance = new COSDictionary();
        appearance.setItem(COSName.N, normal);
        final COSDictionary field = new COSDictionary();
        field.setItem(COSName.AP, appearance);

        creator.pendingCache.put("a", "b");
        final PdfObjectReader dict = new PdfObjectReader();
        final FormObjectStore store = new FormObjectStore();
        creator.init(new Object[]{dict, new Object[0]}, null, store, new ErrorEvent());
        assertSame(dict, creator.formDict);
        assertSame(store, creator.objectStore);
        assertTrue(creator.pendingCache.isEmpty());

        assertEquals("Hello\nworld", creator.readText(new FormField(field)));
        appearance.setItem(COSName.N, new COSDictionary());
        assertNull(creator.readText(new FormField(field)));
        assertNull(creator.readText(new FormField(new COSDictionary())));
        assertNull(creator.createObject(new FormField(field), null, 0));
    }

    @Test
    void padsImagesByOnePixel() {
        final BufferedImage image = new BufferedImage(10, 5, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFF123456);
        final BufferedImage padded = creator.padImage(image);
        assertEquals(12, padded.getWidth());
        assertEquals(7, padded.getHeight());
        assertEquals(0xFF123456, padded.getRGB(1, 1));
        assertEquals(0, padded.getRGB(0, 0));
        assertNull(creator.padImage(null));
    }

    @Test
    void supportsTheFourFieldTypesAndTwoBorderStyles() {
        assertTrue(AbstractFormCreator.isSupportedType(PdfObjectReader.key("Tx")));
        assertTrue(AbstractFormCreator.isSupportedType(PdfObjectReader.key("Sig")));
        assertFalse(AbstractFormCreator.isSupportedType(PdfObjectReader.key("Widget")));
        assertTrue(AbstractFormCreator.isSupportedStyle(PdfObjectReader.key("D")));
        assertFalse(AbstractFormCreator.isSupportedStyle(PdfObjectReader.key("B")));
        assertThrows(RuntimeException.class, () -> creator.rejectFlags(EnumSet.noneOf(java.time.DayOfWeek.class)));
    }
}
