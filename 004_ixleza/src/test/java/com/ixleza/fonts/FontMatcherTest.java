/*
 * Tests FontMatcher over an aggregator of three fonts, one per species, with distinct names,
 * embedding names and paths. Its predicates select by full name, embedding name, path substring
 * and TrueType species. The Iterable that match returns keeps source order and can be walked
 * again, and its iterator ends with NoSuchElementException. Null arguments raise
 * IllegalArgumentException.
 */
package com.ixleza.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.jupiter.api.Test;

class FontMatcherTest {
  /**
   * The capital F in /Fonts/ is what the case-sensitivity tests below turn on.
   */
  private static final FontInfo SANS = new FontInfo("Sans Bold", "Sans", "Bold", "Sans-Bold", FontSpecies.TRUE_TYPE, "/usr/share/Fonts/sansbd.ttf");
  private static final FontInfo SERIF = new FontInfo("Serif", "Serif", null, "SerifPS", FontSpecies.OPEN_TYPE, "/opt/otf/serif.otf");
  private static final FontInfo MONO = new FontInfo("Mono", "Mono", null, null, FontSpecies.POST_SCRIPT, "/opt/type1/mono.pfb");
  private static final FontAggregator FONTS = () -> List.of(SANS, SERIF, MONO);

  private static List<String> names(Iterable<FontInfo> fonts) {
    List<String> names = new ArrayList<>();
    for (FontInfo font : fonts)
      names.add(font.getFullName());
    return names;
  }

  @Test
  void f1FiltersFontsByNameEmbeddingNamePathAndKind() {
    assertEquals(List.of("Sans Bold"), names(FontMatcher.match(FONTS, FontMatcher.matchFullNamePredicate("Sans Bold"))));
    assertEquals(List.of("Serif"), names(FontMatcher.match(FONTS, FontMatcher.matchEmbeddingNamePredicate("SerifPS"))));
    // Both Serif and Mono lie under /opt/, and they come back in the aggregator's order.
    assertEquals(List.of("Serif", "Mono"), names(FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/opt/", false))));
    assertEquals(List.of("Sans Bold"), names(FontMatcher.match(FONTS, FontMatcher.isTrueTypePredicate())));
  }

  @Test
  void pathMatchIgnoresCaseOnlyWhenAsked() {
    // PathPredicate lowers the font path and expects a lower-case query, so /FONTS/ finds SANS
    // only if it is lowered before it reaches the predicate.
    assertEquals(List.of("Sans Bold"), names(FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/FONTS/", true))));
    // Matched case-sensitively, /fonts/ misses SANS's /Fonts/, while /Fonts/sans on the next line
    // hits it.
    assertEquals(List.of(), names(FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/fonts/sans", false))));
    assertEquals(List.of("Sans Bold"), names(FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/Fonts/sans", false))));
  }

  @Test
  void filteredFontsCanBeIteratedAgainAndEnd() {
    Iterable<FontInfo> matched = FontMatcher.match(FONTS, FontMatcher.matchPathPredicate("/opt/", false));
    Iterator<FontInfo> it = matched.iterator();
    it.next();
    it.next();
    assertFalse(it.hasNext());
    assertThrows(NoSuchElementException.class, it::next);
    // Each pass asks the source for a fresh iterator, so the exhausted one above leaves this one
    // unaffected.
    assertEquals(List.of("Serif", "Mono"), names(matched));
  }

  @Test
  void refusesMissingArguments() {
    // the messages are hidden strings, so they are empty
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> FontMatcher.match((Iterable<FontInfo>) null, FontMatcher.isTrueTypePredicate()));
    assertEquals("", e.getMessage());
    assertThrows(IllegalArgumentException.class, () -> FontMatcher.match(FONTS.fonts(), null));
    assertThrows(IllegalArgumentException.class, () -> FontMatcher.matchPathPredicate(null, true));
  }
}
