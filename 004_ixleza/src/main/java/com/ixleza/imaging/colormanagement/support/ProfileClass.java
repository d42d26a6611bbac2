package com.ixleza.imaging.colormanagement.support;

/** The device class of an ICC profile. */
public enum ProfileClass {
  INPUT("scnr"),
  DISPLAY("mntr"),
  OUTPUT("prtr"),
  DEVICE_LINK("link"),
  COLOR_SPACE_CONVERSION("spac"),
  ABSTRACT("abst"),
  NAMED_COLOR("nmcl");

  private final String signature;

  ProfileClass(String signature) {
    this.signature = signature;
  }

  /** Returns the class of a header signature, such as "mntr", or null if it names none. */
  public static ProfileClass fromString(String signature) {
    for (ProfileClass profileClass : values())
      if (profileClass.signature.equals(signature))
        return profileClass;
    return null;
  }
}
