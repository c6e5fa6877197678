/* Stand-in for STM32CubeMX (the host program, which can't be had): the tool's colour palette. */
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
    LightGray(new Color(192, 192, 192));

    private final Color color;

    STGraphicChart(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
