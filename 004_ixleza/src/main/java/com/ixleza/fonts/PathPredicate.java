package com.ixleza.fonts;

/** Matches fonts whose path contains a given string. */
class PathPredicate implements FontInfoPredicate {
  private final boolean ignoreCase;
  private final String path;

  /** @param path The string to find; already lower case when ignoreCase is true. */
  PathPredicate(boolean ignoreCase, String path) {
    this.ignoreCase = ignoreCase;
    this.path = path;
  }

  public boolean matches(FontInfo font) {
    String fontPath = ignoreCase ? font.getPath().toLowerCase() : font.getPath();
    return fontPath.contains(path);
  }
}
