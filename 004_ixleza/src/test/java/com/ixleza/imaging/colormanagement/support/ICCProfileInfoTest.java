package com.ixleza.imaging.colormanagement.support;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_16BE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.iccparser.IccHeader;
import com.ixleza.pdfdoc.midlevel.iccparser.IccProfileParser;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ICCProfileInfoTest {
  @Test
  void f3StopsWhereTheParserRefusesEveryDeviceClass() throws IOException {
    byte[] srgb = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData();
    // the device classes that the profile check allows are hidden (empty) strings, so no profile parses
    assertNull(ICCProfileInfo.fromBytes(srgb));
    assertNull(ICCProfileInfo.fromBytes(profile()));
    assertNull(new ColorProfile(srgb).getProfileInfo());
    IccProfileParser parser = new IccProfileParser();
    assertFalse(parser.parse(new ByteArrayImageInputStream(srgb)));
    assertEquals(ProfileClass.DISPLAY, ProfileClass.fromString(parser.getHeader().deviceClass));
    assertNull(parser.getTagTable());
    // its argument check has a hidden message too
    assertEquals("", assertThrows(IllegalArgumentException.class, () -> ICCProfileInfo.fromBytes(null)).getMessage());
  }

  @Test
  void headerFieldsAndTheirSignatures() throws IOException {
    IccHeader h = IccHeader.fromStream(new ByteArrayImageInputStream(profile()));
    assertEquals("lcms", h.CmmId);
    assertEquals(0x04200000, h.version);
    assertEquals(ProfileClass.OUTPUT, ProfileClass.fromString(h.deviceClass));
    assertEquals(ColorSpace.CSS_CMYK, ColorSpace.fromString(h.colorSpace));
    assertEquals(ColorSpace.CSS_LAB, ColorSpace.fromString(h.pcs));
    assertEquals(Platform.MICROSOFT, Platform.fromString(h.platform));
    assertEquals(3, h.flags);
    assertEquals("ACME", h.manufacturer);
    assertEquals(258, h.model);
    assertEquals(RenderingIntent.SATURATION, RenderingIntent.fromInt(h.renderingIntent));
    assertEquals("APPL", h.creator);
    assertEquals("CMYK", ColorSpace.CSS_CMYK.toColorSpaceString());
    // signatures and values that name nothing
    assertNull(ColorSpace.fromString("HSV "));
    assertNull(Platform.fromString("\0\0\0\0"));
    assertNull(ProfileClass.fromString("acsp"));
    assertNull(RenderingIntent.fromInt(4));
  }

  @Test
  void tagTableReadsDescriptionAndMultiLocalizedText() throws IOException {
    ByteArrayImageInputStream iis = new ByteArrayImageInputStream(profile());
    iis.seek(128);
    TagTable table = TagTable.read(iis);
    TagTable both = table.get("desc", iis, TagTable.class);
    assertEquals("Gray", both.asciiText);
    assertEquals("Grau", both.unicodeText);
    TagTable ascii = table.get("dmdd", iis, TagTable.class);
    assertEquals("Maker", ascii.asciiText);
    assertNull(ascii.unicodeText);
    TagTable unicode = table.get("dmnd", iis, TagTable.class);
    assertNull(unicode.asciiText);
    assertEquals("Model", unicode.unicodeText);
    assertNull(table.get("cprt", iis, TagTable.class), "its text runs past the tag");
    assertNull(table.get("wtpt", iis, TagTable.class), "not a text type");
    assertNull(table.get("targ", iis, TagTable.class), "no such tag");
    ByteArrayImageInputStream cut = new ByteArrayImageInputStream(Arrays.copyOf(profile(), 150));
    cut.seek(128);
    assertNull(TagTable.read(cut));
  }

  // A CMYK output profile's header, then a table of five tags and their data.
  private static byte[] profile() {
    ByteBuffer b = ByteBuffer.allocate(340);
    b.position(4);
    b.put(US_ASCII.encode("lcms")).putInt(0x04200000).put(US_ASCII.encode("prtrCMYKLab "));
    b.putShort((short) 2024).putShort((short) 5).putShort((short) 6).position(36);
    b.put(US_ASCII.encode("acspMSFT")).putInt(3).put(US_ASCII.encode("ACME")).putInt(258);
    b.putInt(64, 2);
    b.position(80);
    b.put(US_ASCII.encode("APPL"));
    b.position(128);
    b.putInt(5);
    entry(b, "desc", 200, 35);
    entry(b, "dmdd", 236, 26);
    entry(b, "dmnd", 264, 38);
    entry(b, "cprt", 304, 12);
    entry(b, "wtpt", 320, 20);
    b.position(200);
    b.put(US_ASCII.encode("desc")).putInt(0).putInt(5).put(US_ASCII.encode("Gray\0")).putInt(0).putInt(5);
    b.put(UTF_16BE.encode("Grau\0"));
    b.position(236);
    b.put(US_ASCII.encode("desc")).putInt(0).putInt(6).put(US_ASCII.encode("Maker\0")).putInt(0).putInt(0);
    b.position(264);
    b.put(US_ASCII.encode("mluc")).putInt(0).putInt(1).putInt(12).put(US_ASCII.encode("enUS")).putInt(10).putInt(28);
    b.put(UTF_16BE.encode("Model"));
    b.position(304);
    b.put(US_ASCII.encode("desc")).putInt(0).putInt(1000);
    b.position(320);
    b.put(US_ASCII.encode("XYZ ")).putInt(0).putInt(0xF6D6);
    return b.array();
  }

  private static void entry(ByteBuffer b, String signature, int offset, int size) {
    b.put(US_ASCII.encode(signature)).putInt(offset).putInt(size);
  }
}
