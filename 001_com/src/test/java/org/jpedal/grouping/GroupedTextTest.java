package org.jpedal.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.TestPdf;
import org.junit.jupiter.api.Test;

class GroupedTextTest {

    @Test
    void groupsThePageTextWithTheAreasOfItsWords() throws Exception {
        try (PDDocument doc = Loader.loadPDF(TestPdf.twoPages(false, null))) {
            final GroupedText page1 = new GroupedText(doc, 1, true, true, false);
            assertEquals("Page 1", page1.text.trim());
            assertEquals(1, page1.areas.size());
            final float[] area = page1.areas.get(0);
            //the text starts at x 150, its base line 100 units up a 200 unit page
            assertEquals(150, area[0], 0.5);
            assertTrue(area[1] < 100 && area[1] > 85, "top " + area[1]);
            assertTrue(area[2] > 30 && area[3] > 5);
            assertNull(new GroupedText(doc, 2, false, false, false).areas);
        }
    }
}
