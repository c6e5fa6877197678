/* Stand-in for STM32CubeMX (the host program, which can't be had): the base of an IP's configuration plug-in. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

public abstract class IPUIPlugin {

    /** The IP the plug-in configures, set by the tool before onEnable(). */
    protected IP ip;

    /** The configuration state shown by the tool. */
    protected String mState;

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract Component getUI();

    public abstract List<String> getDependencyList();

    public void setConfigurationState() {
    }

    /** Asks the tool to redraw its diagram with the plug-in's state. */
    public void updateDiagram() {
        MicroXplorer.getIMainFrame().setTitle(MicroXplorer.getIMainFrame().getTitle().replaceAll(" \\[.*\\]$", "") + " [" + mState + "]");
    }

    /** The window that holds the plug-in's UI. */
    public Window getParent() {
        return MicroXplorer.getIMainFrame();
    }

    public String getConfigurationState() {
        return mState;
    }
}
