package org.jpedal.examples.viewer.gui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;

/**
 * the menu that moves between the pages of the document shown
 */
public class NavigationMenu extends JMenu {

    private final JMenuItem first, previous, next, last, goTo;

    public NavigationMenu(final CommandReceiver receiver) {
        super("Go");
        first = item("First page", ViewerActions.FIRST, receiver);
        previous = item("Previous page", ViewerActions.PREVIOUS, receiver);
        next = item("Next page", ViewerActions.NEXT, receiver);
        last = item("Last page", ViewerActions.LAST, receiver);
        goTo = item("Go to page...", ViewerActions.GO_TO, receiver);
    }

    private JMenuItem item(final String text, final int id, final CommandReceiver receiver) {
        final JMenuItem item = add(text);
        item.addActionListener(e -> receiver.executeCommand(id, null));
        return item;
    }

    /** enable the items that go back to earlier pages */
    public void setNavigationEnabled(final boolean enabled) {
        first.setEnabled(enabled);
        previous.setEnabled(enabled);
    }

    /** enable the items that go on to later pages */
    public void setViewEnabled(final boolean enabled) {
        next.setEnabled(enabled);
        last.setEnabled(enabled);
    }

    public void setPageJumpEnabled(final boolean enabled) {
        goTo.setEnabled(enabled);
    }
}
