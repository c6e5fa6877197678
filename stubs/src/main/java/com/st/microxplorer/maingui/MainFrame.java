/*
 * Stand-in for STM32CubeMX (the host program, which can't be had): the main window, with the FREERTOS Mode
 * selector above the plug-in's UI, and File > Save (also on closing) writing the project back to its .ioc.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(MainFrame.class.getName());
    private static final String DISABLE = "Disable";

    private final transient Middleware freertos;
    private final transient IPUIPlugin plugin;
    private final ProjectPanel mainPanel = new ProjectPanel();
    private final JPanel pluginPanel = new JPanel(new BorderLayout());
    private final JComboBox<String> modeSelector = new JComboBox<>(new String[] {DISABLE, "CMSIS_V1", "CMSIS_V2"});
    private String path;

    /** The tool's main panel; it knows whether the project was modified. */
    public static class ProjectPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        public boolean isModified() {
            return MxSystem.getMxSystem().isModified();
        }
    }

    MainFrame(String path, Middleware freertos) {
        super(path == null ? "Untitled" : new File(path).getName().replaceAll("\\.ioc$", ""));
        this.path = path;
        this.freertos = freertos;
        this.plugin = IpPluginManagement.createPlugin(freertos);

        JMenuItem save = new JMenuItem("Save");
        save.addActionListener(e -> save());
        JMenu file = new JMenu("File");
        file.add(save);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        setJMenuBar(menuBar);

        if (!freertos.getModesSet().isEmpty()) {
            String mode = freertos.getModesSet().get(0).toString();
            if (((DefaultComboBoxModel<String>) modeSelector.getModel()).getIndexOf(mode) < 0) {
                modeSelector.addItem(mode);
            }
            modeSelector.setSelectedItem(mode);
        }
        JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        modePanel.add(new JLabel("FREERTOS Mode"));
        modePanel.add(modeSelector);
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(modePanel, BorderLayout.NORTH);
        mainPanel.add(pluginPanel, BorderLayout.CENTER);
        setContentPane(mainPanel);
        setSize(1100, 800);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                save();
            }
        });

        // what the tool calls on opening the project
        plugin.onEnable();
        freertos.setLoadConfig(false);
        plugin.setConfigurationState();
        if (!freertos.getModesSet().isEmpty()) {
            showPluginUI();
        }
        modeSelector.addActionListener(e -> modeChanged((String) modeSelector.getSelectedItem()));
    }

    public ProjectPanel getMainPanel() {
        return mainPanel;
    }

    public IPUIPlugin getPlugin() {
        return plugin;
    }

    private void modeChanged(String mode) {
        LOGGER.info("FREERTOS mode: " + mode);
        MxSystem.selectMode(freertos, DISABLE.equals(mode) ? null : mode);
        MxSystem.MxFirePropertyChange("EventGuiMode", "old value", mode);
        pluginPanel.removeAll();
        if (DISABLE.equals(mode)) {
            plugin.onDisable();
            freertos.resetToDefaults(); // an IP no longer used goes back to its defaults
            plugin.setConfigurationState();
        } else {
            plugin.onEnable();
            plugin.setConfigurationState();
            showPluginUI();
        }
        pluginPanel.revalidate();
        pluginPanel.repaint();
    }

    private void showPluginUI() {
        pluginPanel.add(plugin.getUI(), BorderLayout.CENTER);
    }

    /** Writes the project to its .ioc (asked for a new project) and logs what the code generator receives. */
    public void save() {
        if (path == null) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            path = chooser.getSelectedFile().getPath();
        }
        try {
            MxSystem.getMxSystem().saveProject(path, freertos);
        } catch (IOException e) {
            LOGGER.error("Can not save the project to " + path + ": " + e);
            return;
        }
        for (RefConfigFile file : freertos.getListOfRefConfigFiles()) {
            for (Argument argument : file.getArguments()) {
                LOGGER.info("Code generation argument " + argument.getName() + ": " + argument.getArgumentValue());
            }
        }
        LOGGER.info("Dependencies: " + plugin.getDependencyList());
    }
}
