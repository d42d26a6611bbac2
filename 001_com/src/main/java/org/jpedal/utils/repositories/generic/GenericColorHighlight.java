package org.jpedal.utils.repositories.generic;

import java.util.Arrays;

/**
 * a growing list of highlight areas (each an int[] of x, y, width, height)
 */
public class GenericColorHighlight {

    private int[][] items = new int[16][];

    private int count;

    public void add(final int[] area) {
        if (count == items.length) {
            items = Arrays.copyOf(items, Math.max(16, count * 2));
        }
        items[count++] = area;
    }

    /**
     * cut the list to the areas added
     */
    public void trim() {
        items = Arrays.copyOf(items, count);
    }

    public int[][] get() {
        return items;
    }
}
