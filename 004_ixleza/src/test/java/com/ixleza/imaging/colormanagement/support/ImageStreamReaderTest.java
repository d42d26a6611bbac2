/*
 * Checks ImageStreamReader, which fills an object's fields from an image input stream in the order
 * the field names are given, reading big-endian values. Entry has one public field of each kind
 * the reader is asked for, plus a short array and a String array, and stream builds an in-memory
 * ImageInputStream from byte values. The tests expect true on a full read, false when bytes run
 * short or an array cannot be read, and IllegalArgumentException for a name that matches no field.
 */
package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import org.junit.jupiter.api.Test;

class ImageStreamReaderTest {
  public static class Entry {
    public int signature;
    public short delta;
    public char code;
    public long date;
    public byte kind;
    public short[] values = new short[2];
    public String[] names = new String[1];
  }

  private static ImageInputStream stream(int... bytes) {
    byte[] data = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++)
      data[i] = (byte) bytes[i];
    return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
  }

  @Test
  void f4ReadsABigEndianRecordByLogicalNames() throws IOException {
    Entry e = new Entry();
    // Traced: 64 65 73 63 fill signature, FF FE gives delta -2 and the next FF FE gives code
    // U+FFFE, the eight bytes 0 0 0 1 0 0 0 2 give date, 7 gives kind, and 12 34 80 01 fill the
    // two values; AA is left unread.
    ImageInputStream iis = stream(0x64, 0x65, 0x73, 0x63, 0xFF, 0xFE, 0xFF, 0xFE,
        0, 0, 0, 1, 0, 0, 0, 2, 7, 0x12, 0x34, 0x80, 0x01, 0xAA);
    // "Signature" and "DATE" stand for the fields signature and date
    assertTrue(ImageStreamReader.readType(iis, e, "Signature", "delta", "code", "DATE", "kind", "values"));
    assertEquals(0x64657363, e.signature);
    assertEquals(-2, e.delta);
    assertEquals('\ufffe', e.code);
    assertEquals(0x100000002L, e.date);
    assertEquals(7, e.kind);
    assertArrayEquals(new short[] {0x1234, (short) 0x8001}, e.values);
    assertEquals(0xAA, iis.read());
  }

  @Test
  void shortStreamOrUnreadableArrayFailsTheRead() throws IOException {
    // Three bytes cannot fill a four-byte int or two shorts, the String array makes the read fail
    // before kind, and seven bytes fall one short of a long.
    assertFalse(ImageStreamReader.readType(stream(0, 0, 1), new Entry(), "signature"));
    assertFalse(ImageStreamReader.readType(stream(0, 1, 0), new Entry(), "values"));
    assertFalse(ImageStreamReader.readType(stream(1, 2), new Entry(), "names", "kind"));
    assertFalse(ImageStreamReader.read(stream(1, 2, 3, 4, 5, 6, 7), new long[1]));
  }

  @Test
  void unknownFieldIsRefused() {
    assertThrows(IllegalArgumentException.class, () -> ImageStreamReader.readType(stream(1, 2, 3, 4), new Entry(), "size"));
  }
}
