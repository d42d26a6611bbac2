package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.iccparser.IccHeader;
import com.ixleza.pdfdoc.midlevel.iccparser.IccProfileParser;

import java.io.IOException;
import java.util.EnumSet;

/**
 * Contains information about an International Color Consortium (ICC) color profile.
 */
public class ICCProfileInfo {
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
        key = 127;
        break;
       case 1:
        key = 116;
        break;
       case 2:
        key = 97;
        break;
       case 3:
        key = 102;
        break;
       default:
        key = 67;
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

 private ICCProfileInfo() {
 }
 
 /** Returns the class of profile. */
 public final ProfileClass getProfileClass() {
  return profileClass;
 }
 private final void setProfileClass(ProfileClass profileClass) {
  this.profileClass = profileClass;
 }
 private ProfileClass profileClass;
 /** Returns the color space of the profile's data. */
 public final ColorSpace getColorSpace() {
  return colorSpace;
 }
 private final void setColorSpace(ColorSpace colorSpace) {
  this.colorSpace = colorSpace;
 }
 private ColorSpace colorSpace;
 /** Returns the profile's target platform. */
 public final Platform getPlatform() {
  return platform;
 }
 private final void setPlatform(Platform platform) {
  this.platform = platform;
 }
 private Platform platform;
 /** Returns the profile's rendering intent. */
 public final RenderingIntent getRenderingIntent() {
  return renderingIntent;
 }
 private final void setRenderingIntent(RenderingIntent renderingIntent) {
  this.renderingIntent = renderingIntent;
 }
 private RenderingIntent renderingIntent;
 /** Returns the format version corresponding to the profile. */
 public final String getVersion() {
  return version;
 }
 private final void setVersion(String version) {
  this.version = version;
 }
 private String version;
 /** Returns the profile connection space. */
 public final ColorSpace getConnectionColorSpace() {
  return connectionColorSpace;
 }
 private final void setConnectionColorSpace(ColorSpace connectionColorSpace) {
  this.connectionColorSpace = connectionColorSpace;
 }
 private ColorSpace connectionColorSpace;
 /** Returns the identifier of the profile's device manufacturer. */
 public final String getManufacturer() {
  return manufacturer;
 }
 private final void setManufacturer(String manufacturer) {
  this.manufacturer = manufacturer;
 }
 private String manufacturer;
 /** Returns the identifier of the profile's device model. */
 public final int getModel() {
  return model;
 }
 private final void setModel(int model) {
  this.model = model;
 }
 private int model;
 /** Returns the signature of the profile's creator. */
 public final String getCreator() {
  return creator;
 }
 private final void setCreator(String creator) {
  this.creator = creator;
 }
 private String creator;
 /** Returns additional information about the profile. */
 public final EnumSet<ProfileFlags> getFlags() {
  return flags;
 }
 private final void setFlags(EnumSet<ProfileFlags> flags) {
  this.flags = flags;
 }
 private EnumSet<ProfileFlags> flags;
 /** Returns the tag of the CMM used to produce the profile. */
 public final String getCmmType() {
  return cmmType;
 }
 private final void setCmmType(String cmmType) {
  this.cmmType = cmmType;
 }
 private String cmmType;
 /** Returns the description of the ICC profile. */
 public final String getDescription() {
  return description;
 }
 private final void setDescription(String description) {
  this.description = description;
 }
 private String description;
 
 /** Reads an ICC profile from a byte array. 
  * @param blob A byte array that contains an ICC profile.
  * @return Returns an ICCProfileInfo object containing information about the profile,
  * or null if the profile could not be parsed.
  * @throws IOException if reading the profile fails.
  */
 public static ICCProfileInfo fromBytes(byte[] blob) throws IOException {
  if (blob == null)
   throw new IllegalArgumentException(STRINGS[1]);
  com.ixleza.io.ByteArrayImageInputStream iis = new com.ixleza.io.ByteArrayImageInputStream(blob);
  try {
   IccProfileParser pparse = new IccProfileParser();
   if (!pparse.parse(iis))
    return null;
   IccHeader hdr = pparse.getHeader();
   if (hdr == null)
    return null;
   ICCProfileInfo pi = new ICCProfileInfo();
   pi.setProfileClass(ProfileClass.fromString(hdr.deviceClass));
   pi.setColorSpace(ColorSpace.fromString(hdr.colorSpace));
   pi.setPlatform(Platform.fromString(hdr.platform));
   pi.setRenderingIntent(RenderingIntent.fromInt(hdr.renderingIntent));
   pi.setVersion(formatVersion(hdr.version));
   pi.setConnectionColorSpace(ColorSpace.fromString(hdr.pcs));
   pi.setManufacturer(hdr.manufacturer);
   pi.setModel(hdr.model);
   pi.setCreator(hdr.creator);
   EnumSet<ProfileFlags> flags = EnumSet.noneOf(ProfileFlags.class);
   if ((hdr.flags & 1) != 0) {
    flags.add(ProfileFlags.EMBEDDED_PROFILE);
   }
   if ((hdr.flags & 2) != 0) {
    flags.add(ProfileFlags.DEPENDENT_ON_DATA);
   }
   pi.setFlags(flags);
   pi.setCmmType(hdr.CmmId);
   TagTable tt = pparse.getTagTable().get(STRINGS[0], iis, TagTable.class);
   if (tt == null)
    return pi;
   if (tt.unicodeText != null)
    pi.setDescription(tt.unicodeText);
   else if (tt.asciiText != null)
    pi.setDescription(tt.asciiText);
   return pi;   
  } finally {
   iis.close();
  }
 }
 private static String formatVersion(int version) {
  // major version byte
  int ihi = (version & ~0x00FFFFFF) >> 24;
  // minor version nibble
  int imiddle = (version & 0x00F00000) >> 20;
  // bug-fix version nibble
  int ilo = (version & 0x000F0000) >> 16;
  return String.format(STRINGS[2], ihi, imiddle, ilo);
 }
}
