package com.ixleza.imaging.colormanagement.support;

/** The flags of an ICC profile header. */
public enum ProfileFlags {
  /** The profile is embedded in a file (bit 0). */
  EMBEDDED_PROFILE,
  /** The profile cannot be used apart from the color data it is embedded with (bit 1). */
  DEPENDENT_ON_DATA
}
