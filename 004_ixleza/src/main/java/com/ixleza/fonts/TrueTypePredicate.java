/*
 * Selects only fonts whose species is TRUE_TYPE, rejecting OpenType and PostScript.
 */
package com.ixleza.fonts;

/** Matches TrueType fonts. */
class TrueTypePredicate implements FontInfoPredicate {
  public boolean matches(FontInfo font) {
    return font.getSpecies() == FontSpecies.TRUE_TYPE;
  }
}
