package com.fenrevia.image.jpeg2000;

/**
 * The CMYK enumerated colour space: converts CMYK samples (0-255) to RGB, each ink taking
 * its share of the light the black ink leaves.
 */
public class EnumeratedSpace
{
	/**
	 * @return the red, green and blue (0-255) of a CMYK colour
	 */
	public static int[] getStaticRGB(int c, int m, int y, int k)
	{
		int white = 255 - k;
		return new int[] { (255 - c) * white / 255, (255 - m) * white / 255, (255 - y) * white / 255 };
	}

	/**
	 * @return the red, green and blue of a CMYK pixel, as unsigned bytes
	 */
	public byte[] getRGB(byte c, byte m, byte y, byte k)
	{
		int[] rgb = getStaticRGB(c & 0xFF, m & 0xFF, y & 0xFF, k & 0xFF);
		return new byte[] { (byte) rgb[0], (byte) rgb[1], (byte) rgb[2] };
	}
}
