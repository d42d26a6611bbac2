package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.UncheckedIOException;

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

    /** The standard sRGB profile. */
    public static ColorProfile fromSrgb()
    {
        return new ColorProfile(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
    }

    /** The ICC profile data. */
    public byte[] getProfileBytes()
    {
        return profileBytes;
    }

    /** The facts of the profile, or null if it cannot be parsed. */
    public ICCProfileInfo getProfileInfo()
    {
        try
        {
            return ICCProfileInfo.fromBytes(profileBytes);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
