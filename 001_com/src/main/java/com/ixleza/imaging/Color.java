package com.ixleza.imaging;

/**
 * A colour with alpha, red, green and blue components of 0 to 255.
 */
public class Color
{
    private final int argb;

    /**
     * Creates an opaque colour.
     */
    public Color(int r, int g, int b)
    {
        this(255, r, g, b);
    }

    /**
     * Creates a colour from its components, alpha first. Each component
     * is taken as an unsigned byte.
     */
    public Color(int a, int r, int g, int b)
    {
        this.argb = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /**
     * Creates a colour from a packed value, alpha in the highest byte.
     */
    public static Color FromARGB(int argb)
    {
        return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    /**
     * Creates a colour from a Java colour.
     */
    public static Color fromAwtColor(java.awt.Color color)
    {
        return new Color(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    public int getA()
    {
        return argb >>> 24;
    }

    public int getR()
    {
        return (argb >> 16) & 0xFF;
    }

    public int getG()
    {
        return (argb >> 8) & 0xFF;
    }

    public int getB()
    {
        return argb & 0xFF;
    }

    /**
     * True for the empty colour, all components 0.
     */
    public boolean isEmpty()
    {
        return argb == 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Color && ((Color)obj).argb == argb;
    }

    @Override
    public int hashCode()
    {
        return argb;
    }
}
