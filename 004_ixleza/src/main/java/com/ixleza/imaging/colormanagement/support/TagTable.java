package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.iccparser.IccProfileParser;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * The tag table of an ICC profile: where the data of each tag lies, by the tag's signature.
 * The text that get reads from a description tag is held in a TagTable of its own.
 */
public class TagTable {
  /** The ASCII text of a description tag, or null. */
  public String asciiText;
  /** The Unicode text of a description tag, or null. */
  public String unicodeText;

  // type signatures: textDescriptionType ('desc') and multiLocalizedUnicodeType ('mluc')
  private static final int TEXT_DESCRIPTION = 0x64657363;
  private static final int MULTI_LOCALIZED = 0x6D6C7563;

  private final Map<String, Entry> entries = new HashMap<>();

  /** An entry of the table, as stored in the profile. */
  static class Entry {
    public int signature;
    public int offset;
    public int size;
  }

  /**
   * Reads the tag count and the entries at the stream's position, which follows the header.
   * @return the table, or null if the stream ends before it does.
   */
  public static TagTable read(ImageInputStream iis) throws IOException {
    int[] count = new int[1];
    if (!ImageStreamReader.read(iis, count))
      return null;
    TagTable table = new TagTable();
    for (int i = 0; i < count[0]; i++) {
      Entry entry = new Entry();
      if (!ImageStreamReader.readType(iis, entry, "signature", "offset", "size"))
        return null;
      table.entries.put(IccProfileParser.stringFromTag(entry.signature), entry);
    }
    return table;
  }

  /**
   * Reads the text of the tag with the given signature, a text description or a
   * multi-localized Unicode text (its first record).
   * @return a TagTable that holds the text, or null if no tag has the signature
   * or its data cannot be read.
   */
  public <T> T get(String signature, ImageInputStream iis, Class<T> type) throws IOException {
    Entry entry = entries.get(signature);
    if (entry == null)
      return null;
    long start = entry.offset & 0xFFFFFFFFL;
    iis.seek(start);
    // type signature, 4 reserved bytes, then the first count
    int[] kind = new int[1];
    int[] value = new int[1];
    if (!ImageStreamReader.read(iis, kind) || !ImageStreamReader.read(iis, value) || !ImageStreamReader.read(iis, value))
      return null;
    TagTable text = new TagTable();
    if (kind[0] == TEXT_DESCRIPTION) {
      // ASCII count and text, then the Unicode language code, count of characters and text
      text.asciiText = readText(iis, value[0], entry.size, StandardCharsets.US_ASCII);
      if (text.asciiText == null)
        return null;
      int[] language = new int[1];
      if (ImageStreamReader.read(iis, language) && ImageStreamReader.read(iis, value) && value[0] != 0)
        text.unicodeText = readText(iis, 2 * value[0], entry.size, StandardCharsets.UTF_16BE);
    } else if (kind[0] == MULTI_LOCALIZED) {
      // record count, record size, then language, country, length and offset of each record
      int[] length = new int[1];
      int[] offset = new int[1];
      if (value[0] == 0 || !ImageStreamReader.read(iis, value) || !ImageStreamReader.read(iis, value)
          || !ImageStreamReader.read(iis, length) || !ImageStreamReader.read(iis, offset))
        return null;
      iis.seek(start + (offset[0] & 0xFFFFFFFFL));
      text.unicodeText = readText(iis, length[0], entry.size, StandardCharsets.UTF_16BE);
    } else {
      return null;
    }
    return type.cast(text);
  }

  // Reads count bytes of text, which end at the first NUL; null if they run past the tag or the stream.
  private static String readText(ImageInputStream iis, int count, int tagSize, Charset charset) throws IOException {
    if (count < 0 || count > tagSize)
      return null;
    byte[] data = new byte[count];
    try {
      iis.readFully(data);
    } catch (EOFException e) {
      return null;
    }
    String text = new String(data, charset);
    int end = text.indexOf('\0');
    return end < 0 ? text : text.substring(0, end);
  }
}
