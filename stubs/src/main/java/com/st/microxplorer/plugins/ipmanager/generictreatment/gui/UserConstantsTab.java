/* Stand-in for STM32CubeMX (the host program, which can't be had): the project's user constants. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class UserConstantsTab extends JPanel {

    private static final long serialVersionUID = 1L;

    public UserConstantsTab(Window ownerWindow, ParamManager paramManager, IP ip) {
        super(new BorderLayout());
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // Cells are read-only and ownerWindow, paramManager and ip go unused here, unlike
                // the tool's User Constants tab, where constants can be added, edited and removed.
                return false;
            }
        };
        for (Map.Entry<String, String> define : MxSystem.getMxSystem().getDefines().entrySet()) {
            model.addRow(new Object[] {define.getKey(), define.getValue()});
        }
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }
}
