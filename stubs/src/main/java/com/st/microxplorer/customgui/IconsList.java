/* Stand-in for STM32CubeMX (the host program, which can't be had): the tool's icons, as plain placeholder images. */
package com.st.microxplorer.customgui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
    ConfigOK(new Color(0, 160, 0)),
    ConfigIssue(new Color(220, 0, 0)),
    ProductIcon(new Color(3, 35, 75));

    private final Color color;
    private final Map<Integer, ImageIcon> icons = new HashMap<>();

    IconsList(Color color) {
        this.color = color;
    }

    /** A disc of the icon's colour, the same icon for the same size. */
    public synchronized Icon getIcon(int size) {
        return icons.computeIfAbsent(size, s -> {
            BufferedImage image = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillOval(1, 1, s - 2, s - 2);
            g.dispose();
            return new ImageIcon(image);
        });
    }

    public Image getImage(int size) {
        return ((ImageIcon) getIcon(size)).getImage();
    }
}
