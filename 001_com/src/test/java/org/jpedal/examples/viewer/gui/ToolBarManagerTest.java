/*
 * Opens one viewer on the shared test PDF before all tests, clicks toolbar buttons through
 * runSwing, and then checks which buttons and menu items are enabled and which page and layout the
 * viewer shows. Both tests share this one viewer, so each test first clicks buttons that put the
 * layout and page into a known state instead of relying on the state the other test left.
 */
package org.jpedal.examples.viewer.gui;

import static org.jpedal.examples.viewer.ViewerSupport.runSwing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;

import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ToolBarManagerTest {

    private static ViewerGUI gui;

    private static List<AbstractButton> layouts;

    @BeforeAll
    static void open() throws Exception {
        gui = ViewerSupport.open(ViewerSupport.pdf());
        // Collects the layout toggles from the toolbar's button group, in the group's order. The
        // tests use indexes 0, 1 and 2 of this list, both to click and to check which toggle is
        // selected.
        layouts = Collections.list(((ToolBarManager) gui.getButtons()).getButtonGroup().getElements());
    }

    private static AbstractButton button(int id) {
        return (AbstractButton) gui.getButtons().getButton(id);
    }

    private static void click(AbstractButton button) throws Exception {
        // doClick fires the button's action listeners as a user click would, and runSwing hands
        // that click to the Swing helper instead of making it on the test thread.
        runSwing(() -> button.doClick());
    }

    @Test
    void p5ToolbarEnablesTheButtonsForThePageShown() throws Exception {
        click(layouts.get(0));
        assertEquals(1, gui.getDecoder().getDisplayView());
        click(button(52));
        assertFalse(button(52).isEnabled() || button(51).isEnabled());
        assertTrue(button(50).isEnabled() && button(53).isEnabled() && button(54).isEnabled() && button(55).isEnabled());
        assertFalse(button(18).isEnabled() || button(19).isEnabled(), "the result buttons wait for a search");

        // Starting from page 1, two clicks of button 50 reach page 3, one page per click, as the
        // next assertion checks.
        click(button(50));
        click(button(50));
        assertEquals(3, gui.getValues().getCurrentPage());
        assertTrue(button(52).isEnabled() && button(51).isEnabled());
        assertFalse(button(50).isEnabled(), "no next page after the last");
        assertTrue(button(53).isEnabled() && button(54).isEnabled() && button(55).isEnabled(), "zoom stays on the last page");
        assertFalse(gui.getMenuItems().getItem(2).isEnabled());
    }

    @Test
    void facingViewCountsTheLastPairAsTheLastPage() throws Exception {
        click(button(60));
        assertTrue(layouts.get(2).isSelected());
        click(button(52));
        assertTrue(button(50).isEnabled());
        click(button(50));
        //three pages: 1 alone, then 2 and 3 together
        assertEquals(2, gui.getValues().getCurrentPage());
        // getPageBounds has two entries in this layout and three once button 61 selects layout 1,
        // so its size follows the layout that is chosen.
        assertEquals(2, gui.getDecoder().getPageBounds().size());
        assertFalse(button(50).isEnabled());
        click(button(61));
        assertTrue(layouts.get(1).isSelected());
        assertEquals(3, gui.getDecoder().getPageBounds().size());
    }
}
