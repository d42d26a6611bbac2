package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;

/**
 * how the user chose to print a document
 */
public interface PrintOptions {

    Paper getSelectedPaper();

    /** print on the supported paper closest to each page's own size rather than the paper selected */
    boolean usePdfPageSize();

    /** turn pages whose orientation differs from the paper's, and centre them */
    boolean isAutoRotateAndCenter();

    /** print the range from its last page to its first */
    boolean isReversePrinting();

    int getCopies();

    /** 0 print at the page's size, 1 fit the printable area, 2 shrink to it but never enlarge */
    int getPageScalingMode();
}
