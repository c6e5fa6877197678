package com.st.microxplorer.plugins.ip.freertos.tables;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default renderer of the FreeRTOS objects tables: a label, whose tooltip and
 * foreground the tables set themselves.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Explicit id, since DefaultTableCellRenderer is Serializable through JComponent.
	 */
	private static final long serialVersionUID = -3507411406387287409L;
}
