/* Stand-in for STM32CubeMX (the host program, which can't be had): the configuration panel of an IP, with its parameter tabs. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class MainPanel extends JPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    protected IPUIPlugin pluginClass;
    protected ParamManager paramManager;
    protected IP ip;
    protected Window ownerWindow;
    protected JTabbedPane tabs;
    protected List<ParamTabInterface> addedTabs;
    protected List<Parameter> parameters;
    protected JPanel paramTab;
    protected UserConstantsTab constantTab;
    protected IpParametersView ipParametersView;
    protected List<IpParametersView> ipParametersTabs = new ArrayList<>();

    protected MainPanel(IPUIPlugin pluginClass, ParamManager paramManager) {
        this.pluginClass = pluginClass;
        this.paramManager = paramManager;
        this.ip = paramManager.getIp();
        this.ownerWindow = pluginClass.getParent();
        createTabs();
    }

    /** Builds the tabs: the parameter tabs (an IpParametersView each, in ipParametersTabs) and the plug-in's own. */
    public abstract void createTabs();

    /** The tool's "Reset Configuration": the IP's parameters back to their defaults. */
    protected void MainPanelActionRestorePerformed() {
        for (RefParameter refParameter : ip.getRefParameters().values()) {
            ip.setParameterValue(refParameter.getName(), refParameter.getDefaultValue());
        }
        for (IpParametersView view : ipParametersTabs) {
            view.rebuild();
        }
        MxSystem.MxFirePropertyChange("EventGuiRestore", "old value", "new value");
    }

    protected void updateMinimumSize(Component panel, Component tab) {
        Dimension panelSize = panel.getMinimumSize();
        Dimension tabSize = tab.getMinimumSize();
        panel.setMinimumSize(new Dimension(Math.max(panelSize.width, tabSize.width), Math.max(panelSize.height, tabSize.height)));
    }

    protected Component createControlPanel() {
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton reset = new JButton("Reset Configuration");
        reset.addActionListener(e -> MainPanelActionRestorePerformed());
        controlPanel.add(reset);
        return controlPanel;
    }

    /**
     * Every parameter tab gets the OK icon, whatever its values, unlike the tool's panel, which
     * marks a tab holding an invalid setting with a warning icon instead.
     */
    protected void updateTabIcons() {
        for (int i = 0; i < ipParametersTabs.size(); i++) {
            tabs.setIconAt(i, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16.0)));
        }
    }

    /** Parameter edits reach the IP through their ParameterProperty; nothing more to do here. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
