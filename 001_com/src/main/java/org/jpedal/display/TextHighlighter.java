package org.jpedal.display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the areas highlighted on each page of a display (x, y, width, height in page units, y up)
 */
public class TextHighlighter {

    private final Map<Integer, List<int[]>> areas = new HashMap<>();

    public synchronized void clear() {
        areas.clear();
    }

    /**
     * @param append keep the areas already highlighted on the page, rather than replace them
     */
    public synchronized void addHighlights(final int[][] highlights, final boolean append, final int page) {
        final List<int[]> onPage = areas.computeIfAbsent(page, p -> new ArrayList<>());
        if (!append) {
            onPage.clear();
        }
        for (final int[] area : highlights) {
            onPage.add(area);
        }
    }

    /**
     * @return the areas highlighted on the page (none if it has none)
     */
    public synchronized int[][] getHighlights(final int page) {
        final List<int[]> onPage = areas.get(page);
        return onPage == null ? new int[0][] : onPage.toArray(new int[0][]);
    }
}
