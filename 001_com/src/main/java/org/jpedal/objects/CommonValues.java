package org.jpedal.objects;

import java.awt.Rectangle;

/**
 * the values a viewer shares between its parts: the page shown, the page count of the document
 * shown, the area selected on the page and how toolbar buttons are drawn
 */
public class CommonValues {

    private int currentPage = 1, pageCount, overriddenPageCount = -1, buttonDisplayMode = 1;

    private Rectangle selectedArea;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(final int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * @return true if the viewer counts fewer pages than the document has (as while it loads)
     */
    public boolean isPageCountOverridden() {
        return overriddenPageCount != -1;
    }

    public int getOverriddenPageCount() {
        return overriddenPageCount;
    }

    /**
     * @return 1 to draw toolbar buttons without their background, 4 to spread them over the toolbar
     */
    public int getButtonDisplayMode() {
        return buttonDisplayMode;
    }

    /**
     * @return the area selected on the current page (in pixels of the page as shown), or null for none
     */
    public Rectangle getSelectedArea() {
        return selectedArea;
    }

    public void setSelectedArea(final Rectangle selectedArea) {
        this.selectedArea = selectedArea;
    }
}
