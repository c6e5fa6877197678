/*
 * Holds the FreeRTOS queue definitions shown in a Swing table, each row carrying six string values
 * (name, depth, item size, allocation, buffer, control block), and turns them into the
 * semicolon-separated text stored on a Middleware. Rows enter through addItem, editItem or update,
 * which copies from another model; clone builds a fresh table the same way. formatObjectsToSave is
 * the encoder behind both addVariablesToIp, which hands the text to the FreeRTOS plugin, and
 * updateParameters, which writes it straight into a parameter. The allocation-related columns may
 * be hidden in the view, yet their values are still kept and encoded.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * MicroXplorer: FreeRTOS plugin
 */
public final class QueueTable extends AbstractTable implements Cloneable {
	private static final long serialVersionUID = -2490234497333620421L;

	private static final Logger LOGGER = Logger.getLogger(QueueTable.class.getName());
	
	/**
	 * Sets the inherited freeRTOS and tableModel fields used by the superclass methods; setModel
	 * must come after the model is built so that getColumnModel below already holds the
	 * QUEUE_COLUMN_NAMES columns.
	 */
	public QueueTable(FreeRTOS freeRTOSPlugin) {
		this.freeRTOS = freeRTOSPlugin;
		tableModel = new ModeleTable(TabsConstants.QUEUE_COLUMN_NAMES);
		setModel(tableModel);

		setAutoCreateRowSorter(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		// Columns are hidden by pinning their minimum and maximum width to 0, not removed, so
		// their cells stay in the model and are still copied and serialized by the methods below.
		if (isAllocationCompatibleWithGUI() == false) {
			// hide these columns!
			getColumnModel().getColumn(TabsConstants.QUEUE_ALLOCATION_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.QUEUE_ALLOCATION_COLUMN).setMaxWidth(0);
			getColumnModel().getColumn(TabsConstants.QUEUE_BUFFER_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.QUEUE_BUFFER_COLUMN).setMaxWidth(0);
			getColumnModel().getColumn(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
		}
		
	}

	@Override
	public QueueTable clone() {
		// The new table runs the same constructor, so it applies the same column hiding; rows are
		// then copied value by value, giving the clone its own model rather than sharing this one.
		QueueTable cloneTable = new QueueTable(freeRTOS);

		TableModel tableModel = getModel();

		int nbRows = tableModel.getRowCount();

		for (int i = 0; i < nbRows; i++) {
			final String name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
			final String queueSize = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_SIZE_COLUMN);
			final String size = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_TYPE_COLUMN);
			// new fields 
			final String option = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
			final String buffer = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
			final String ctrl = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);

			cloneTable.addItem(name, queueSize, size, option, buffer, ctrl);
		}

		return cloneTable;
	}

	public void addItem(String name, String queueDepth, String itemSize, String option, String buffer, String ctrl) {
		ArrayList<Object> newRowData = tableModel.createRow();
		newRowData.set(TabsConstants.QUEUE_NAME_COLUMN, name);
		newRowData.set(TabsConstants.QUEUE_SIZE_COLUMN, queueDepth);
		newRowData.set(TabsConstants.QUEUE_TYPE_COLUMN, itemSize);
		// new fields
		newRowData.set(TabsConstants.QUEUE_ALLOCATION_COLUMN, option);
		newRowData.set(TabsConstants.QUEUE_BUFFER_COLUMN, buffer);
		newRowData.set(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN, ctrl);

		tableModel.addRow(newRowData);
	}

	/**
	 * Returns false and leaves the row untouched when all six new values equal the stored ones;
	 * otherwise replaces the whole row and returns true. indexToEdit must be a valid row, and the
	 * stored cells must be non-null because equals is called on them.
	 */
	public boolean editItem(int indexToEdit, String name, String queueDepth, String itemSize, String option, String buffer, String ctrl) {
		boolean edited = true;
		String oldName = (String) getModel().getValueAt(indexToEdit, TabsConstants.QUEUE_NAME_COLUMN);
		String oldQueueSize = (String) getModel().getValueAt(indexToEdit, TabsConstants.QUEUE_SIZE_COLUMN);
		String oldSize = (String) getModel().getValueAt(indexToEdit, TabsConstants.QUEUE_TYPE_COLUMN);
		// new fields
		String oldOption = (String) getModel().getValueAt(indexToEdit, TabsConstants.QUEUE_ALLOCATION_COLUMN);
		String oldBuffer = (String) getModel().getValueAt(indexToEdit, TabsConstants.QUEUE_BUFFER_COLUMN);
		String oldCtrl = (String) getModel().getValueAt(indexToEdit, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);

		LOGGER.debug(oldName + " " + oldQueueSize + " " + oldSize);
		LOGGER.debug(name + " " + queueDepth + " " + itemSize);

		// Example: changing only the depth from "10" to "16" fails the second equals, so a full
		// new row is built from all six arguments and swapped in through editRow.
		if (oldName.equals(name) && oldQueueSize.equals(queueDepth) && oldSize.equals(itemSize) && oldOption.equals(option) && oldBuffer.equals(buffer) && oldCtrl.equals(ctrl))
			edited = false;
		else {
			ArrayList<Object> newRowData = tableModel.createRow();
			newRowData.set(TabsConstants.QUEUE_NAME_COLUMN, name);
			newRowData.set(TabsConstants.QUEUE_SIZE_COLUMN, queueDepth);
			newRowData.set(TabsConstants.QUEUE_TYPE_COLUMN, itemSize);
			// new fields
			newRowData.set(TabsConstants.QUEUE_ALLOCATION_COLUMN, option);
			newRowData.set(TabsConstants.QUEUE_BUFFER_COLUMN, buffer);
			newRowData.set(TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN, ctrl);

			tableModel.editRow(indexToEdit, newRowData);
		}
		return edited;
	}

	/**
	 * With no rows the placeholder "0,0,x,NULL" is used. Because formatObjectsToSave always yields
	 * at least seven comma fields per row, the placeholder can only appear for an empty table, so
	 * the skip below applies only when the table is empty and the database is not code-gen
	 * compatible.
	 */
	@Override
	public void addVariablesToIp(Middleware ipDesc, String variablesToChangeName) {
		// Read queues parameters
		// default value
		String inputValue = "0,0,x,NULL";
		TableModel tableModel = this.getModel();
		int nbRows = tableModel.getRowCount();
		if (nbRows > 0) {
			inputValue = formatObjectsToSave();
		}
		if(inputValue.contentEquals("0,0,x,NULL") && BackwardCompatibilityServices.databaseCompatibleWithCodeGen() == false)
		{
			//do nothing with default value!
		}
		else
		{
			freeRTOS.updateArguments(ipDesc, variablesToChangeName, inputValue);
		}
	}

	/**
	 * Unlike addVariablesToIp, an empty table writes an empty string rather than a placeholder,
	 * and the value goes straight to the Middleware parameter without going through the plugin.
	 */
	@Override
	public void updateParameters(Middleware ipDesc, String variablesToChangeName) {
		int nbRows = getModel().getRowCount();

		if (nbRows > 0) {
			String inputValue = formatObjectsToSave();	
			ipDesc.setParameterValue(variablesToChangeName, inputValue);
		}
		else
		{
			ipDesc.setParameterValue(variablesToChangeName, "");
		}
	}

	/**
	 * Encodes each row as name,depth,size,sizeType,allocation,buffer,control and joins rows with
	 * ";"; an empty table gives "". sizeType is "1" when size is a decimal int or a user define
	 * whose value starts with a digit, "0" otherwise. Example: rows (Q1, 16, uint8_t) with uint8_t
	 * not a define, and (Q2, 8, 4), each with allocation a, buffer b, control c, give
	 * "Q1,16,uint8_t,0,a,b,c;Q2,8,4,1,a,b,c".
	 */
	@Override
	String formatObjectsToSave() {
		String inputValue = "";
		TableModel tableModel = this.getModel();
		int nbRows = tableModel.getRowCount();
		if (nbRows > 0) {
			for (int i = 0; i < nbRows; i++) {
				String name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
				String queueSize = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_SIZE_COLUMN);
				String size = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_TYPE_COLUMN);
				String sizeType = "0";

				LOGGER.debug(size);
				// size must be non-empty since its first character is tested here; the define
				// lookup only runs for text not starting with a digit.
				if (!Character.isDigit(size.charAt(0))) {
					// not a number: check whether it is a user define with a numeric value

					Map<String, String> userDefines = MxSystem.getMxSystem().getDefines();
					boolean found = false;
					// The define must match size exactly; the first match ends the loop whether or
					// not its value is numeric, so a define whose value is another name leaves
					// sizeType "0". A matched define's value must be non-empty.
					for (String d : userDefines.keySet()) {
						if (size.equals(d)) {
							found = true;
							LOGGER.debug(d + " " + userDefines.get(d));
							String define = userDefines.get(d);
							if (Character.isDigit(define.charAt(0))) {
								sizeType = "1";
								break;
							} else
								break;
						}
					}
					if (found == false) {
						// not a known define => must be sizeof(xx)
						sizeType = "0";
					}

				} else {
					// is a number
					try {
						// Text starting with a digit can still fail to parse, e.g. "0x10", "4u" or
						// a number beyond int range, and then counts as "0".
						Integer.parseInt(size);
						sizeType = "1";
					} catch (NumberFormatException nfE) {
						sizeType = "0";
					}
				}

				// new fields
				String option = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
				String buffer = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
				String ctrl = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
				
				// The separator goes before every row but the first, so the result never ends with
				// ";".
				if (!inputValue.isEmpty())
					inputValue += ";";

				inputValue += name + "," + queueSize + "," + size + "," + sizeType;
				String newFields = "";
				// new fields
				newFields += "," + option;
				newFields += "," + buffer;
				newFields += "," + ctrl;
				inputValue += newFields;
			}
		}
		
		return inputValue;
	}

	public void update(TableModel tableModel) {
		if (tableModel == getModel()) return; // its own rows (a tab shares this table): nothing to copy
		// Clearing first is why the identity check above matters: the rows are read by the same
		// queue column indexes, so the source must share this layout, and with the source being
		// this model they would be gone before the loop reads them.
		removeAllItems();

		int nbRows = tableModel.getRowCount();
		for (int i = 0; i < nbRows; i++) {
			final String name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);
			final String queueSize = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_SIZE_COLUMN);
			final String size = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_TYPE_COLUMN);
			//new fields
			final String option = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
			final String buffer = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
			final String ctrl = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
			
			addItem(name, queueSize, size, option, buffer, ctrl);
		}

	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// The cast holds only when the renderer's component is a JLabel, as with Swing's default
		// cell renderer; every cell gets the same tooltip.
		JLabel c = (JLabel) super.prepareRenderer(renderer, row, column);
		{
			c.setToolTipText("Double-click to edit and modify.");
		}

		return c;
	}
}
