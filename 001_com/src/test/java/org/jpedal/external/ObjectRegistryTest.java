package org.jpedal.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.jpedal.objects.acroforms.AcroFormHandler;
import org.jpedal.objects.acroforms.creation.AcroFormCreator;
import org.jpedal.parser.swing.SwingParser;
import org.junit.jupiter.api.Test;

class ObjectRegistryTest {

    @Test
    void p16RegistryHoldsHandlersAndMakesTheBasicFormHandler() {
        final ObjectRegistry registry = new ObjectRegistry();
        final FontHandler fonts = new FontHandler() { };
        registry.setValue(fonts, 18);
        assertSame(fonts, registry.getValue(18));

        final AcroFormCreator creator = new AcroFormCreator() { };
        assertNull(registry.getValue(3));
        registry.setValue(creator, 3);
        assertSame(creator, registry.getValue(3));
        //the add-on form handler is loaded by a hidden (empty) class name, which fails,
        //so the basic handler is made and handed the creator
        registry.initAcroForm(null);
        assertEquals(AcroFormHandler.class, registry.getAcroForm().getClass());
        assertSame(creator, registry.getValue(3));
        assertNotNull(registry.getFormScripting());
        assertNull(ObjectRegistry.createFormImage(null, null, null, 1, 10, 10, 0, 1f));
        assertInstanceOf(SwingParser.class, registry.createParser(1f, null));

        registry.release();
        assertNull(registry.getAcroForm());
    }

    @Test
    void unknownIdsGoToTheDelegateOrAreRefused() {
        final ObjectRegistry registry = new ObjectRegistry();
        assertThrows(IllegalArgumentException.class, () -> registry.getValue(77));
        assertThrows(IllegalArgumentException.class, () -> registry.setValue("x", 77));
        final Map<Integer, Object> held = new HashMap<>();
        registry.setValue(new ExternalDelegate() {
            @Override
            public Object getValue(final int id) {
                return held.get(id);
            }

            @Override
            public void setValue(final Object value, final int id) {
                held.put(id, value);
            }
        }, 39);
        registry.setValue("x", 77);
        assertEquals("x", registry.getValue(77));
        assertEquals("x", held.get(77));
    }
}
