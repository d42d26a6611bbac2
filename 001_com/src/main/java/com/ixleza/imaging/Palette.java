package com.ixleza.imaging;

/**
 * The colour map of an indexed image.
 */
public class Palette
{
    private final Color[] entries;

    /**
     * Creates a palette of the given number of entries, a gray ramp from
     * black to white.
     */
    public Palette(int count)
    {
        entries = new Color[count];
        for (int i = 0; i < count; i++)
        {
            int v = count == 1 ? 0 : i * 255 / (count - 1);
            entries[i] = new Color(v, v, v);
        }
    }

    /**
     * Creates a preset palette.
     */
    public Palette(PaletteType type)
    {
        this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
    }

    /** The number of entries. */
    public int getColors()
    {
        return entries.length;
    }

    public Color getEntry(int index)
    {
        return entries[index];
    }

    public void setEntry(int index, Color color)
    {
        entries[index] = color;
    }

    /**
     * Finds the entry nearest to a colour by the squared distance of red,
     * green and blue.
     */
    public int getClosestPaletteIndex(Color color)
    {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < entries.length && bestDistance > 0; i++)
        {
            int dr = entries[i].getR() - color.getR();
            int dg = entries[i].getG() - color.getG();
            int db = entries[i].getB() - color.getB();
            int d = dr * dr + dg * dg + db * db;
            if (d < bestDistance)
            {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
