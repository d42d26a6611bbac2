package com.ixleza.imaging.colormanagement.support;

/** The color space of an ICC profile's data or of its profile connection space. */
public enum ColorSpace {
  CSS_GRAY("GRAY"),
  CSS_RGB("RGB "),
  CSS_CMYK("CMYK"),
  CSS_XYZ("XYZ "),
  CSS_LAB("Lab ");

  private final String signature;

  ColorSpace(String signature) {
    this.signature = signature;
  }

  /** Returns the signature of the color space in a profile header, such as "RGB ". */
  public String toColorSpaceString() {
    return signature;
  }

  /** Returns the color space of a header signature, or null if it names none of these. */
  public static ColorSpace fromString(String signature) {
    for (ColorSpace space : values())
      if (space.signature.equals(signature))
        return space;
    return null;
  }
}
