package org.jpedal.examples.viewer.gui.swing;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * the list of the results of a search
 */
public class SearchList extends JList<String> {

    SearchList() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public int getResultCount() {
        return getModel().getSize();
    }
}
