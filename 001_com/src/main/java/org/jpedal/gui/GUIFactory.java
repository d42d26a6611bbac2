package org.jpedal.gui;

/**
 * the user interface of a viewer, as the viewer's commands see it
 */
public interface GUIFactory {

    /**
     * ask the user how to print: printer, pages, copies, paper and scaling
     *
     * @return the settings chosen (a PrintSettings), or null if the user cancelled
     */
    Object showPrintDialog(String[] printers, String title);

    void showMessageDialog(String message);
}
