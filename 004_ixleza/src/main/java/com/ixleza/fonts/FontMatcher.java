package com.ixleza.fonts;

/** Contains static methods for matching font information. Objects
 * of type FontInfo can be filtered using the matching methods.
 */
public class FontMatcher {
  private static final String[] STRINGS;

  // Decodes the message table used by this class.
  static {
    String[] table = new String[3];
    String[] target = table;
    int slot = 0;
    String encoded = "";
    int nextState = -1;
    decode: while (true) {
      int state = nextState;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int decoded;
      if (length == 1) {
        decoded = 0;
      } else {
        decoded = 1;
      }
      while (true) {
        if (decoded == 0) {
          char[] work = buffer;
          int index = pos;
          while (true) {
            char ch = work[index];
            int key;
            switch (pos % 5) {
              case 0:
                key = 63;
                break;
              case 1:
                key = 59;
                break;
              case 2:
                key = 55;
                break;
              case 3:
                key = 68;
                break;
              default:
                key = 60;
                break;
            }
            work[index] = (char) (ch ^ key);
            pos++;
            if (limit != 0) {
              break;
            }
            work = buffer;
            index = limit;
          }
          decoded = 1;
          continue;
        }
        if (limit <= pos) {
          String value = new String(buffer).intern();
          switch (state) {
            case 0:
              target[slot] = value;
              target = table;
              slot = 2;
              encoded = "";
              nextState = 1;
              continue decode;
            case 1:
              target[slot] = value;
              STRINGS = table;
              break decode;
            default:
              target[slot] = value;
              target = table;
              slot = 1;
              encoded = "";
              nextState = 0;
              continue decode;
          }
        }
        decoded = 0;
      }
    }
  }

  /** Filter a FontAggregator object using a predicate.
   * @param aggregator The source FontAggregator.
   * @param predicate The match criterion used to filter the fonts.
   * @return Returns an Iterable<FontInfo> object that contains only the 
   * fonts matching the predicate.
   */
  public static Iterable<FontInfo> match(FontAggregator aggregator, FontInfoPredicate predicate) {
    return match(aggregator.fonts(), predicate);
  }
  /** Filter an Iterable<FontInfo> object using a predicate.
   * @param fonts The Iterable<FontInfo> that is being filtered.
   * @param predicate The predicate used to filter the fonts.
   * @return Returns an Iterable<FontInfo> object that contains only fonts
   * matching the predicate.
   */
  public static Iterable<FontInfo> match(Iterable<FontInfo> fonts, FontInfoPredicate predicate) {
    if (fonts == null)
      throw new IllegalArgumentException(STRINGS[1]);
    if (predicate == null)
      throw new IllegalArgumentException(STRINGS[2]);
    return new FilteredFonts(fonts, predicate);
  }
  /** Match by full name. 
   * @param fullName The full name used to match. */
  public static FontInfoPredicate matchFullNamePredicate(String fullName){
    return new FullNamePredicate(fullName);
  }
  /** Match by embedding name.
   * @param embeddingName The embedding name used to match. */
  public static FontInfoPredicate matchEmbeddingNamePredicate(String embeddingName){
    return new EmbeddingNamePredicate(embeddingName);
  }
  /** Match TrueType fonts. */
  public static FontInfoPredicate isTrueTypePredicate() {
    return new TrueTypePredicate();
  }
  /** Match a portion of the font's path.
   * @param path The path string used to match.
   * @param ignoreCase true for a case insensitive match; otherwise false.
   */
  public static FontInfoPredicate matchPathPredicate(String path, boolean ignoreCase) {
    if (path == null)
      throw new IllegalArgumentException(STRINGS[0]);
    String filterPath = ignoreCase ? path.toLowerCase() : path;
    return new PathPredicate(ignoreCase, filterPath);
  }
}
