/*
 * Holds the counting semaphores declared for FreeRTOS as rows of name, count, allocation option
 * and control block, and serializes them for the middleware. Rows enter through addItem, editItem,
 * update or clone, which all write the same four columns. formatObjectsToSave builds the string;
 * updateParameters stores it as is, while addVariablesToIp forwards it through the FreeRTOS
 * object, or sends the default "0,0" when the feature is off or the table is empty. The
 * featureEnabled flag also switches cell rendering between an edit hint and gray text.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public final class CountingSemaphoreTable extends AbstractTable implements Cloneable {
	private static final long serialVersionUID = -2490234497333620421L;
	private boolean featureEnabled;

	public CountingSemaphoreTable(final FreeRTOS freeRTOS) {
		this.freeRTOS = freeRTOS;
		
		// The header comes from a fixed constant set, so clone needs no column list of its own.
		tableModel = new ModeleTable(TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES);
		setModel(tableModel);
	  	setAutoCreateRowSorter(false);
	  	setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
	  	setFeatureEnabled(true);
		
		// Width 0 hides the columns but keeps their model indexes, so every method here still
		// reads and writes them. The check fails when the major part of FREERTOS_version is 8 or
		// less or is not a number; for example, "9.0.0" gives 9 and passes.
		if(!isAllocationCompatibleWithGUI()) {
			// Hide the allocation option and control block columns
			getColumnModel().getColumn(TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN).setMaxWidth(0);
			getColumnModel().getColumn(TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
		}
	}
	
	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	public void setFeatureEnabled(boolean isEnabled) {
		this.featureEnabled = isEnabled;
	}

	@SuppressWarnings("unchecked")
	public CountingSemaphoreTable clone() {
		// A new table with its own model, sharing only the FreeRTOS reference. The four cells of
		// each row are copied by value through addItem, so later edits to either table do not
		// touch the other.
		CountingSemaphoreTable table = new CountingSemaphoreTable(freeRTOS);
		table.setFeatureEnabled(isFeatureEnabled());
		
		TableModel tableModel = getModel();
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
			String count = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN);
			String option = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
			String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			table.addItem(name, count, option, controlBlock);
		}
		
		return table;
	}

	/**
	 * Adds an item (sub-id) to the list.
	 */
	public void addItem(String name, String count, String allocationOption, String controlBlock) {
		//Create the row to add to the table
		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN, name);
		newRow.set(TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN, count);
		newRow.set(TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN, allocationOption);
		newRow.set(TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN, controlBlock);

		//add the new row to the end of the table
	  	tableModel.addRow(newRow);
	}
	
	/**
	 * Edits the modified item to update the table.
	 */
	public boolean editItem(int index, String name, String count, String option, String controlBlock) {
		boolean result = true;

		// All four stored cells are compared with the new values. Only a difference in at least
		// one of them replaces the row; otherwise false is returned and the model is not touched.
		String oldName = (String)getModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
		String oldCount = (String)getModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN);
		String oldOption = (String)getModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
		String oldControlBlock = (String)getModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
		if (oldName.equals(name) && oldCount.equals(count) && oldOption.equals(option) && oldControlBlock.equals(controlBlock)) {
			result = false;
		} else {
			//Create the row to edit in the table
			ArrayList<Object> newRow = tableModel.createRow();
			newRow.set(TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN, name);
			newRow.set(TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN, count);
			newRow.set(TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN, option);
			newRow.set(TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN, controlBlock);

			//replace the modified row in the table
			tableModel.editRow(index, newRow);
		}

		return result;
	}
	
	@Override
	public void addVariablesToIp(final Middleware mwIp, String argName) {
		// The default mirrors the name,count shape of a row. It is forwarded only when the rows
		// were really formatted or when
		// BackwardCompatibilityServices.databaseCompatibleWithCodeGen() is true; otherwise the
		// argument keeps its previous value.
		String semaphores = "0,0";

		if (isFeatureEnabled()) {
			int nbSemaphores = getModel().getRowCount();
			if (nbSemaphores > 0) {
				semaphores = formatObjectsToSave();
			}
		}

		if (!semaphores.contentEquals("0,0") || BackwardCompatibilityServices.databaseCompatibleWithCodeGen()) {
			freeRTOS.updateArguments(mwIp, argName, semaphores);
		}
	}
	
	/**
	 * Updates the parameter with the table content.
	 */
	public void updateParameters(final Middleware mwIp, String argName) {
		// featureEnabled is not checked here, and an empty table gives an empty string rather than
		// "0,0".
		int nbSemaphores = getModel().getRowCount();
		if (nbSemaphores > 0) {
			mwIp.setParameterValue(argName, formatObjectsToSave());
		} else {
			mwIp.setParameterValue(argName, "");
		}
	}

	/**
	 * Converts data from the table to STR.
	 */
	String formatObjectsToSave() {
		String semaphores = "";

		TableModel tableModel = getModel();
		int nbSemaphores = tableModel.getRowCount();

		// Example: rows (c1, 5, Dynamic, NULL) and (c2, 2, Static, cb) give
		// "c1,5,Dynamic,NULL;c2,2,Static,cb" with allocation compatible, else "c1,5;c2,2".
		for (int i = 0; i < nbSemaphores; i++) {
			String name = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
			String count = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN);
			String option = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
			String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);

			if (! semaphores.isEmpty()) {
				semaphores += ";";
			}

			semaphores += name + "," + count;
			
			String newOptions = "";
			// Evaluated once per row, so each row re-reads FREERTOS_version through the parent
			// check; all rows still get the same layout as long as that parameter does not change
			// during the loop.
			if (isAllocationCompatibleWithGUI()) {
				newOptions += "," + option;
				newOptions += "," + controlBlock;
			}
			semaphores += newOptions;
		}

		return semaphores;
	}

	/**
	 * Cleans the tables and adds all items of the lists to the table.
	 */
	public void update(TableModel tableModel) {
		if (tableModel == getModel()) return; // its own rows (a tab shares this table): nothing to copy
		// The source is read only after this table is cleared, which is why the guard above must
		// return when both models are the same object.
		removeAllItems();
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
			String count = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_COUNT_COLUMN);
			String option = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
			String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			addItem(name, count, option, controlBlock);
		}
	}
	
	 // Tooltip management
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Let the UI Delegate do the hard part...
        JLabel label = (JLabel) super.prepareRenderer(renderer, row, column);
    	
    	// The parent renderer has already set a full-text tooltip for truncated cells. When
    	// enabled, it is overwritten by the edit hint; when disabled, it is kept and only the text
    	// color changes.
    	if (isFeatureEnabled()) {
    		label.setToolTipText("Double-click to edit and modify.");
    	} else {
    		label.setForeground(STGraphicChart.LightGray.getColor());
    	}
    	
    	return label;
    }	
}
