/*
 * Checks the default check-box and radio-button appearance templates. The check appearances are
 * built from the four default colours and inspected directly. Both families are then installed
 * into fresh GlobalResources, once keeping existing entries and once replacing them, and the
 * template left under the shared name shows which install won.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class DefaultWidgetTemplatesTest {
    @Test
    void d6InstallsTheAppearancesUnderTheirHiddenNames() {
        // The appearances come back as an iterable, so they are copied into a list to be counted
        // and indexed.
        List<StringDrawingTemplatePair> checks = new ArrayList<>();
        DefaultWidgetTemplates.getCheckAppearances(DefaultWidgetTemplates.getNormalColor(), DefaultWidgetTemplates.getActivatedColor(),
                DefaultWidgetTemplates.getActivatedHilightColor(), DefaultWidgetTemplates.getRolloverColor()).forEach(checks::add);
        assertEquals(6, checks.size());
        // a check box is as big as its check mark; the activated states have the highlight behind
        assertEquals(165.834, checks.get(0).getTemplate().getBounds().getWidth(), 1e-9);
        // Index 2 is an activated state, so its first drawing is the highlight rectangle, drawn
        // before the mark.
        assertTrue(checks.get(2).getTemplate().getDrawingList().get(0) instanceof PdfRectangle);

        // the twelve state names are hidden (empty) strings: the templates go in under one name
        GlobalResources keep = new GlobalResources(Collections::emptyList);
        // Passing false keeps an existing entry, so the first template installed, a check-box one
        // 165.834 wide, survives the later installs under the same name.
        DefaultWidgetTemplates.installDefaultAppearances(keep, false);
        assertEquals(165.834, keep.getTemplates().get("").getTemplate().getBounds().getWidth(), 1e-9, "the first stays");
        GlobalResources replace = new GlobalResources(Collections::emptyList);
        DefaultWidgetTemplates.installDefaultAppearances(replace, true);
        assertEquals(218, replace.getTemplates().get("").getTemplate().getBounds().getWidth(), 1e-9, "the last radio button wins");
        // Null colours are refused with IllegalArgumentException instead of producing templates.
        assertThrows(IllegalArgumentException.class, () -> DefaultWidgetTemplates.getRadioAppearances(null, null, null, null));
    }
}
