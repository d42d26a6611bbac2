package com.ixleza.imaging.colormanagement.support;

/** The primary platform that an ICC profile was made for. */
public enum Platform {
  APPLE("APPL"),
  MICROSOFT("MSFT"),
  SILICON_GRAPHICS("SGI "),
  SUN_MICROSYSTEMS("SUNW"),
  TALIGENT("TGNT");

  private final String signature;

  Platform(String signature) {
    this.signature = signature;
  }

  /** Returns the platform of a header signature, or null if the profile names none. */
  public static Platform fromString(String signature) {
    for (Platform platform : values())
      if (platform.signature.equals(signature))
        return platform;
    return null;
  }
}
