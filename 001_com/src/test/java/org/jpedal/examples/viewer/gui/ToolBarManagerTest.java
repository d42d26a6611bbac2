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
        layouts = Collections.list(((ToolBarManager) gui.getButtons()).getButtonGroup().getElements());
    }

    private static AbstractButton button(int id) {
        return (AbstractButton) gui.getButtons().getButton(id);
    }

    private static void click(AbstractButton button) throws Exception {
        runSwing(() -> button.doClick());
    }

    @Test
    void p5ToolbarEnablesTheButtonsForThePageShown() throws Exception {
        click(layouts.get(0));
        assertEquals(1, gui.getDecoder().getDisplayView());
        click(button(ViewerActions.FIRST));
        assertFalse(button(ViewerActions.FIRST).isEnabled() || button(ViewerActions.PREVIOUS).isEnabled());
        assertTrue(button(ViewerActions.NEXT).isEnabled() && button(ViewerActions.ZOOM_IN).isEnabled() && button(ViewerActions.ZOOM_OUT).isEnabled() && button(ViewerActions.FIT_WIDTH).isEnabled());
        assertFalse(button(ViewerActions.BACK).isEnabled() || button(ViewerActions.FORWARD).isEnabled(), "the result buttons wait for a search");

        click(button(ViewerActions.NEXT));
        click(button(ViewerActions.NEXT));
        assertEquals(3, gui.getValues().getCurrentPage());
        assertTrue(button(ViewerActions.FIRST).isEnabled() && button(ViewerActions.PREVIOUS).isEnabled());
        assertFalse(button(ViewerActions.NEXT).isEnabled(), "no next page after the last");
        assertTrue(button(ViewerActions.ZOOM_IN).isEnabled() && button(ViewerActions.ZOOM_OUT).isEnabled() && button(ViewerActions.FIT_WIDTH).isEnabled(), "zoom stays on the last page");
        assertFalse(gui.getMenuItems().getItem(2).isEnabled());
    }

    @Test
    void facingViewCountsTheLastPairAsTheLastPage() throws Exception {
        click(button(ViewerActions.FACING));
        assertTrue(layouts.get(2).isSelected());
        click(button(ViewerActions.FIRST));
        assertTrue(button(ViewerActions.NEXT).isEnabled());
        click(button(ViewerActions.NEXT));
        //three pages: 1 alone, then 2 and 3 together
        assertEquals(2, gui.getValues().getCurrentPage());
        assertEquals(2, gui.getDecoder().getPageBounds().size());
        assertFalse(button(ViewerActions.NEXT).isEnabled());
        click(button(ViewerActions.CONTINUOUS));
        assertTrue(layouts.get(1).isSelected());
        assertEquals(3, gui.getDecoder().getPageBounds().size());
    }
}
