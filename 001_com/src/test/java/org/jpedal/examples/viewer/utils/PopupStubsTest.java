/*
 * Checks that each PopupStubs.unsupported overload and unsupportedName throw AssertionError for
 * the arguments given here, null included.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.jpedal.examples.viewer.objects.DocumentOptions;
import org.junit.jupiter.api.Test;

class PopupStubsTest {

    @Test
    void p19EveryPopupIsRefused() {
        assertThrows(AssertionError.class, () -> PopupStubs.unsupported("x"));
        assertThrows(AssertionError.class, () -> PopupStubs.unsupported(new DocumentOptions()));
        assertThrows(AssertionError.class, () -> PopupStubs.unsupported(1, null, (org.jpedal.examples.viewer.gui.popups.RotationPopup) null));
        assertThrows(AssertionError.class, PopupStubs::unsupportedName);
    }
}
