package com.ixleza.imaging.colormanagement;

/**
 * An ICC colour profile that goes with an image.
 */
public class ColorProfile
{
    private final byte[] profileBytes;

    /**
     * @param profileBytes the ICC profile data
     */
    public ColorProfile(byte[] profileBytes)
    {
        this.profileBytes = profileBytes;
    }

    /** The ICC profile data. */
    public byte[] getProfileBytes()
    {
        return profileBytes;
    }
}
