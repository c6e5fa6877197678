/* Stand-in for STM32CubeMX (the host program, which can't be had): its start, which opens a project in the main window. */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class MicroXplorer {

    private static final Logger LOGGER = Logger.getLogger(MicroXplorer.class.getName());
    private static MainFrame mainFrame;

    private MicroXplorer() {
    }

    /** args[0], when given, is the .ioc project to open; without it a new project is opened. */
    public static void main(String[] args) {
        String path = args.length > 0 ? args[0] : null;
        try {
            Middleware freertos = MxSystem.loadProject(path);
            SwingUtilities.invokeAndWait(() -> {
                if (mainFrame != null) {
                    mainFrame.dispose();
                }
                mainFrame = new MainFrame(path, freertos);
                mainFrame.setVisible(true);
            });
        } catch (Exception e) {
            LOGGER.error("Can not open the project " + path + ": " + e);
        }
    }

    public static MainFrame getIMainFrame() {
        return mainFrame;
    }

    public static String getHelpInstallationPath() {
        return System.getProperty("user.dir") + "/help/";
    }
}
