package com.ixleza.fonts;

/** Stores information about a font. The information associated
 * with the font is immutable.
 */
public class FontInfo {
 private static final String[] STRINGS;

 // Decodes the message table used by this class.
 static {
  String[] table = new String[5];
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
        key = 86;
        break;
       case 1:
        key = 97;
        break;
       case 2:
        key = 10;
        break;
       case 3:
        key = 113;
        break;
       default:
        key = 28;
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
       target = table;
       slot = 3;
       encoded = "";
       nextState = 2;
       continue decode;
      case 2:
       target[slot] = value;
       target = table;
       slot = 4;
       encoded = "";
       nextState = 3;
       continue decode;
      case 3:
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

 /** Constructs a FontInfo object.
  * @param fullName The full name of the font.
  * @param family The font family.
  * @param subFamily The variation of the font family.
  * @param embeddingName The name embedded in the font file.
  * @param species The font species (OpenType, PostScript, etc.)
  * @param path The path to the font file.
  */
 public FontInfo(String fullName, String family, String subFamily, String embeddingName, FontSpecies species, String path) {
  setFullName(checkNotNull(fullName, STRINGS[1]));
  setFamily(checkNotNull(family, STRINGS[2]));
  setSubFamily(subFamily);
  setEmbeddingName(embeddingName);
  setSpecies(checkNotNull(species, STRINGS[4]));
  setPath(checkNotNull(path, STRINGS[3]));
 }
 private static <T> T checkNotNull(T o, String msg) {
  if (o == null)
   throw new IllegalArgumentException(msg + STRINGS[0]);
  return o;
 }
 /** Returns the full name of the font. */
 public final String getFullName() {
  return fullName;
 }
 private final void setFullName(String fullName) {
  this.fullName = fullName;
 }
 private String fullName;
 /** Returns the font's family name. A font family may have many different 
  * faces. For example, Arial, Arial Italic, Arial Narrow, and Arial Bold Italic are faces 
  * in the Arial family. */
 public final String getFamily() {
  return family;
 }
 private final void setFamily(String family) {
  this.family = family;
 }
 private String family;
 /** Returns the name of the face. */
 public final String getSubFamily() {
  return subFamily;
 }
 private final void setSubFamily(String subFamily) {
  this.subFamily = subFamily;
 }
 private String subFamily;
 /** Returns the name of the font as it appears in any embedded documents. */
 public final String getEmbeddingName() {
  return embeddingName;
 }
 private final void setEmbeddingName(String embeddingName) {
  this.embeddingName = embeddingName;
 }
 private String embeddingName;
 /** Returns the species of the font (OpenType, TrueType, etc.) */
 public final FontSpecies getSpecies() {
  return species;
 }
 private final void setSpecies(FontSpecies species) {
  this.species = species;
 }
 private FontSpecies species;
 /** Returns the path of the font, a string that identifies where
  * the font comes from. */
 public final String getPath() {
  return path;
 }
 private final void setPath(String path) {
  this.path = path;
 }
 private String path;
}
