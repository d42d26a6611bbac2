package com.ixleza.fonts;

/** Matches fonts by their full name. */
class FullNamePredicate implements FontInfoPredicate {
  private final String fullName;

  FullNamePredicate(String fullName) {
    this.fullName = fullName;
  }

  public boolean matches(FontInfo font) {
    return font.getFullName().equals(fullName);
  }
}
