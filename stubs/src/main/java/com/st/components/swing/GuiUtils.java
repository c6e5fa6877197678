/* Stand-in for STM32CubeMX (the host program, which can't be had): the tool's modal option dialog. */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class GuiUtils {

    private GuiUtils() {
    }

    /** Shows a modal option dialog and returns the option chosen (JOptionPane.CLOSED_OPTION when closed). */
    public static int showOptionDialog(Component parent, String message, String title, int optionType, int messageType, Image icon) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType);
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setIconImage(icon);
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
    }
}
