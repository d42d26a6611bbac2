/*
 * Tests the FontInfo record. Its six constructor arguments come back through the matching getters,
 * and sub-family and embedding name may be null. A null full name, family, species or path makes
 * the constructor throw IllegalArgumentException.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FontInfoTest {
  @Test
  void f2KeepsTheFontRecord() {
    FontInfo info = new FontInfo("Sans Bold", "Sans", "Bold", "Sans-Bold", FontSpecies.TRUE_TYPE, "/fonts/sansbd.ttf");
    assertEquals("Sans Bold", info.getFullName());
    assertEquals("Sans", info.getFamily());
    assertEquals("Bold", info.getSubFamily());
    assertEquals("Sans-Bold", info.getEmbeddingName());
    assertEquals(FontSpecies.TRUE_TYPE, info.getSpecies());
    assertEquals("/fonts/sansbd.ttf", info.getPath());
  }

  @Test
  void requiresNameFamilySpeciesAndPathOnly() {
    // A null sub-family and embedding name are accepted and read back as null, unlike the four
    // required fields below.
    FontInfo info = new FontInfo("Sans", "Sans", null, null, FontSpecies.OPEN_TYPE, "/fonts/sans.otf");
    assertNull(info.getSubFamily());
    assertNull(info.getEmbeddingName());
    // each message is a hidden (empty) string
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new FontInfo(null, "Sans", null, null, FontSpecies.TRUE_TYPE, "p"));
    assertEquals("", e.getMessage());
    // Each remaining call nulls one required argument and keeps the others valid, so each failure
    // is tied to that one field.
    assertThrows(IllegalArgumentException.class, () -> new FontInfo("Sans", null, null, null, FontSpecies.TRUE_TYPE, "p"));
    assertThrows(IllegalArgumentException.class, () -> new FontInfo("Sans", "Sans", null, null, null, "p"));
    assertThrows(IllegalArgumentException.class, () -> new FontInfo("Sans", "Sans", null, null, FontSpecies.TRUE_TYPE, null));
  }
}
