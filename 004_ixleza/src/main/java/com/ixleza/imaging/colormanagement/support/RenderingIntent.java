package com.ixleza.imaging.colormanagement.support;

/** The rendering intent of an ICC profile, in the order of its header values 0 to 3. */
public enum RenderingIntent {
  PERCEPTUAL,
  RELATIVE_COLORIMETRIC,
  SATURATION,
  ABSOLUTE_COLORIMETRIC;

  /** Returns the intent of a header value, whose low 16 bits hold it, or null if it is not 0 to 3. */
  public static RenderingIntent fromInt(int value) {
    int intent = value & 0xFFFF;
    return intent < values().length ? values()[intent] : null;
  }
}
