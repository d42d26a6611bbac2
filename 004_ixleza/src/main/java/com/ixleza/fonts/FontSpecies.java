package com.ixleza.fonts;

/** The kind of a font file (TrueType, OpenType, PostScript).
 */
public enum FontSpecies {
  TRUE_TYPE,
  OPEN_TYPE,
  POST_SCRIPT
}
