package org.jpedal.examples.viewer.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * the Swing part of the viewer's window: menus and toolbar above the content, and a link to the
 * viewer's home page below it
 */
public class ViewerPanel extends JPanel {

    public ViewerPanel(final ViewerActions actions, final JComponent top, final JComponent content) {
        super(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        final JPanel link = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        link.add(new JLabel("Home page"));
        link.addMouseListener(new ViewerMouseListener(actions, link));
        add(link, BorderLayout.SOUTH);
    }
}
