package com.ixleza.fonts;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The fonts of a source that match a predicate. The source is
 * filtered lazily, each time the fonts are iterated.
 */
class FilteredFonts implements Iterable<FontInfo> {
  private final Iterable<FontInfo> fonts;
  private final FontInfoPredicate predicate;

  FilteredFonts(Iterable<FontInfo> fonts, FontInfoPredicate predicate) {
    this.fonts = fonts;
    this.predicate = predicate;
  }

  public Iterator<FontInfo> iterator() {
    final Iterator<FontInfo> source = fonts.iterator();
    return new Iterator<FontInfo>() {
      private FontInfo next;

      public boolean hasNext() {
        while (next == null && source.hasNext()) {
          FontInfo font = source.next();
          if (predicate.matches(font))
            next = font;
        }
        return next != null;
      }

      public FontInfo next() {
        if (!hasNext())
          throw new NoSuchElementException();
        FontInfo font = next;
        next = null;
        return font;
      }
    };
  }
}
