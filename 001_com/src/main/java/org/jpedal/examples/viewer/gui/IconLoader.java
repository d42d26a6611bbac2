/*
 * Draws each toolbar icon as its name in dark blue bold sans-serif text, centred in a new
 * transparent 24 by 24 pixel image.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * makes the icons of the toolbar buttons: each is its name (a short symbol) drawn in a square
 */
public class IconLoader {

    private static final int SIZE = 24;

    public Icon loadIcon(final String name) {
        final BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Names of three or more characters get 9-point text, shorter names 14-point.
        g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, name.length() > 2 ? 9 : 14));
        g2.setColor(new Color(40, 60, 110));
        final FontMetrics metrics = g2.getFontMetrics();
        // With a string 10 pixels wide, ascent 13 and descent 3: x = (24 - 10) / 2 = 7 and
        // baseline y = (24 + 13 - 3) / 2 = 17.
        g2.drawString(name, (SIZE - metrics.stringWidth(name)) / 2, (SIZE + metrics.getAscent() - metrics.getDescent()) / 2);
        g2.dispose();
        return new ImageIcon(image);
    }
}
