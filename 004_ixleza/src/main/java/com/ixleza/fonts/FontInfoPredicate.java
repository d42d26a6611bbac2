package com.ixleza.fonts;

/** A criterion used by FontMatcher to filter FontInfo objects.
 */
public interface FontInfoPredicate {
  /** Returns true if the font matches the criterion; otherwise false. */
  boolean matches(FontInfo font);
}
