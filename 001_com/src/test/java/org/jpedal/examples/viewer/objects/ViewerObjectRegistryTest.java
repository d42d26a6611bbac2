/*
 * Checks how ids are answered once a ViewerObjectRegistry is plugged into an ObjectRegistry. The
 * decoder of an opened viewer returns the viewer panel for id 33. A bare registry keeps handlers,
 * ignores values of the wrong type, and refuses ids it does not know.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.external.ExternalHandler;
import org.jpedal.external.ObjectRegistry;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.Test;

class ViewerObjectRegistryTest {

    @Test
    void p17DecoderRegistryHandsViewerIdsToTheViewer() throws Exception {
        ViewerGUI gui = ViewerSupport.open(ViewerSupport.pdf());
        assertSame(gui.getViewerPanel(), gui.getDecoder().getObjectRegistry().getValue(33));
    }

    @Test
    void handlersOfTheWrongTypeAreIgnoredAndUnknownIdsRefused() {
        ObjectRegistry registry = new ObjectRegistry();
        // Once the viewer registry is set under id 39, id 30 keeps only ExternalHandler values,
        // and a String given for id 33 ends in a ClassCastException.
        registry.setValue(new ViewerObjectRegistry(), 39);
        ExternalHandler handler = new ExternalHandler() { };
        registry.setValue(handler, 30);
        registry.setValue("not a handler", 30);
        assertSame(handler, registry.getValue(30));
        assertThrows(ClassCastException.class, () -> registry.setValue("not a panel", 33));
        assertThrows(IllegalArgumentException.class, () -> registry.getValue(26));
        assertThrows(IllegalArgumentException.class, () -> registry.setValue(handler, 77));
    }
}
