package com.ixleza.imaging;

/**
 * The resolution of an image: horizontal and vertical density in a given unit.
 */
public class Dpi
{
    private final double x;
    private final double y;
    private final ResolutionUnit units;

    public Dpi(double x, double y, ResolutionUnit units)
    {
        this.x = x;
        this.y = y;
        this.units = units;
    }

    /** Horizontal density. */
    public double getX()
    {
        return x;
    }

    /** Vertical density. */
    public double getY()
    {
        return y;
    }

    /** The unit of both densities. */
    public ResolutionUnit getUnits()
    {
        return units;
    }

    @Override
    public String toString()
    {
        return x + " x " + y + " " + units;
    }
}
