/* Stand-in for STM32CubeMX (the host program, which can't be had): the tool's scroll pane. */
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    public STScrollPane() {
        super();
    }

    public STScrollPane(Component view) {
        super(view);
    }
}
