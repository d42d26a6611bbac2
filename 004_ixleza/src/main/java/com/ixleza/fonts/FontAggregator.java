package com.ixleza.fonts;

/** A source of font information, such as the fonts found in a set of folders.
 */
public interface FontAggregator {
  /** Returns the fonts known to this aggregator. */
  Iterable<FontInfo> fonts();
}
