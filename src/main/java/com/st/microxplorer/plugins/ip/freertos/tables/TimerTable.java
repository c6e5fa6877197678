/*
 * Holds a Swing table of software timers, one row per timer, each with seven string columns. It
 * turns those rows into two texts: the argument string that addVariablesToIp passes to
 * freeRTOS.updateArguments, and the saved string that updateParameters writes into the Middleware.
 * Rows come in through addItem, editItem, update and clone, which all read or write the model by
 * the TabsConstants column indexes, so each of those seven cells must hold a String. The
 * featureEnabled flag is shared by these paths: when it is off, addVariablesToIp sends "0,x,x,0"
 * instead of the rows, and cells render in light gray. Columns the database version in use does
 * not support are collapsed when the table is built.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public final class TimerTable extends AbstractTable
		implements Cloneable {

	private static final Logger LOGGER = Logger.getLogger(TimerTable.class.getName());
	
	private static final long serialVersionUID = -2490234497333620421L;

	/**
	 * Read by addVariablesToIp to decide whether any rows are emitted, and by prepareRenderer to
	 * choose between the edit tooltip and gray text.
	 */
	private boolean featureEnabled;

	/**
	 * Defines the model
	 * 
	 * @param freeRTOS 
	 * 
	 */
	public TimerTable(FreeRTOS freeRTOS) {
		this.freeRTOS = freeRTOS;
		tableModel = new ModeleTable(TabsConstants.TIMER_COLUMN_NAMES);
		setModel(tableModel);
		setAutoCreateRowSorter(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// A new table starts enabled; clone then overwrites this flag with the source table's
		// value.
		setFeatureEnabled(true);
		
		// Setting both min and max width to 0 collapses the column on screen but keeps it in the
		// model. Its cells are still copied, saved and sent like any other column.
		if(!BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			getColumnModel().getColumn(TabsConstants.TIMER_OPTION_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TIMER_OPTION_COLUMN).setMaxWidth(0);
		}
		if(!BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			getColumnModel().getColumn(TabsConstants.TIMER_PARAMETERS_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TIMER_PARAMETERS_COLUMN).setMaxWidth(0);
		}
		// One version check hides two columns together, allocation and control block.
		if(!isAllocationCompatibleWithGUI()) {
			getColumnModel().getColumn(TabsConstants.TIMER_ALLOCATION_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TIMER_ALLOCATION_COLUMN).setMaxWidth(0);
			getColumnModel().getColumn(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
		}
	}
	
	@Override
	void setTableHeaderPopupMenu() {
		// Adds one checkbox item per model column so the user can show or hide that column.
		int columns = this.getModel().getColumnCount();
		for(int i=0; i<columns; i++) {
			final String columnName = this.getModel().getColumnName(i);
			// The Parameters column gets no menu item while the database is below the parameter
			// threshold. Otherwise the user could show a column the constructor collapsed.
			if("Parameters".equals(columnName) && !BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
				LOGGER.debug("Parameters column not yet visible, menu hidden !");
			} else {
				final TableColumn tc = getColumn(columnName);
				// Columns already in removeList are left out of the menu.
				if (tc != null && !removeList.contains(tc)) {
					final JCheckBoxMenuItem menu = new JCheckBoxMenuItem(columnName);
					popupMenu.add(menu);
					Boolean enable = enableColumnMap.get(tc);
					// A column with no entry in enableColumnMap is treated as shown, so its item
					// starts ticked.
					menu.setSelected((enable == null) ? true : enable.booleanValue());
					menu.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ev) {
							// Uses the item's text, which is the column name, to find the column
							// whose visibility is toggled.
							setColumnMenuShow(menu.getText(), menu.isSelected());
						}
					});
				}
			}
		}
	}
	
	/**
	 * Returns whether it is enabled or not.
	 * 
	 * @return true is it is enabled, else otherwise.
	 */
	public boolean isFeatureEnabled() {
		return this.featureEnabled;
	}
	
	/**
	 * Enables or disables the feature.
	 * 
	 * @param myEnable <code>true</code> if it is enabled, <code>false</code> otherwise.
	 * @see #isFeatureEnabled()
	 */
	public void setFeatureEnabled(boolean myEnable) {
		LOGGER.debug("[TimerTable] setFeatureEnabled: " + myEnable);
		this.featureEnabled = myEnable;
	}

	@Override
	public TimerTable clone() {
		// Running the constructor again re-checks the database version, so column collapsing
		// follows the current version, not the source table's widths.
		TimerTable table = new TimerTable(freeRTOS);
		table.setFeatureEnabled(isFeatureEnabled());
		TableModel tableModel = getModel();
		int rowCount = tableModel.getRowCount();
		// Copies every row cell by cell through addItem, so the clone gets its own model rows
		// rather than sharing the source model.
		for(int i=0; i<rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
			String callback = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
			String type = (String)tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
			String option = (String)tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
			String parameters = (String)tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
			String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
			String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
			table.addItem(name, callback, type, option, parameters, allocationOption, controlBlock);
		}
		return table;
	}
	
	public void addItem(String name, String callback, String type, String option, String parameters, String allocationOption, String controlBlock) {
		// Fills the row from createRow by column index before appending it, so column order in the
		// row follows TabsConstants, not argument order.
		ArrayList<Object> newRow = tableModel.createRow();
		newRow.set(TabsConstants.TIMER_NAME_COLUMN, name);
		newRow.set(TabsConstants.TIMER_CALLBACK_COLUMN, callback);
		newRow.set(TabsConstants.TIMER_TYPE_COLUMN, type);
		newRow.set(TabsConstants.TIMER_OPTION_COLUMN, option);
		newRow.set(TabsConstants.TIMER_PARAMETERS_COLUMN, parameters);
		newRow.set(TabsConstants.TIMER_ALLOCATION_COLUMN, allocationOption);
		newRow.set(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN, controlBlock);
		tableModel.addRow(newRow);
	}

	public boolean editItem(int index, String name, String callback, String type, String option, String parameters, String allocationOption, String controlBlock) {
		boolean result = true;
		String oldName = (String)getModel().getValueAt(index, TabsConstants.TIMER_NAME_COLUMN);
		String oldCallback = (String)getModel().getValueAt(index, TabsConstants.TIMER_CALLBACK_COLUMN);
		String oldType = (String)getModel().getValueAt(index, TabsConstants.TIMER_TYPE_COLUMN);
		String oldOption = (String)getModel().getValueAt(index, TabsConstants.TIMER_OPTION_COLUMN);
		String oldParameters = (String)getModel().getValueAt(index, TabsConstants.TIMER_PARAMETERS_COLUMN);
		String oldAllocationOption = (String)getModel().getValueAt(index, TabsConstants.TIMER_ALLOCATION_COLUMN);
		String oldControlBlock = (String)getModel().getValueAt(index, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
		// Returns false and leaves the model untouched when all seven values equal the stored
		// ones. Callers can use the result to tell whether anything changed.
		if(oldName.equals(name) && oldCallback.equals(callback) && oldType.equals(type) && oldOption.equals(option) && oldParameters.equals(parameters) && oldAllocationOption.equals(allocationOption) && oldControlBlock.equals(controlBlock)) {
			result = false;
		} else {
			ArrayList<Object> newRow = tableModel.createRow();
			newRow.set(TabsConstants.TIMER_NAME_COLUMN, name);
			newRow.set(TabsConstants.TIMER_CALLBACK_COLUMN, callback);
			newRow.set(TabsConstants.TIMER_TYPE_COLUMN, type);
			newRow.set(TabsConstants.TIMER_OPTION_COLUMN, option);
			newRow.set(TabsConstants.TIMER_PARAMETERS_COLUMN, parameters);
			newRow.set(TabsConstants.TIMER_ALLOCATION_COLUMN, allocationOption);
			newRow.set(TabsConstants.TIMER_CONTROL_BLOCK_COLUMN, controlBlock);
			// Replaces the row at index in place rather than removing and re-adding it, so the row
			// keeps its position.
			tableModel.editRow(index, newRow);
		}
		return result;
	}
	
	@Override
	public void addVariablesToIp(Middleware mwIp, String varName) {
		// Sent as is when the feature is off or the table has no rows.
		String timers = "0,x,x,0";

		if(isFeatureEnabled()) {
			TableModel tableModel = getModel();
			int nbTimers = tableModel.getRowCount();
			String generateCallback = "1";
			// Replaces the default with the rows only when there is at least one. An empty enabled
			// table still sends "0,x,x,0".
			if(nbTimers>0) {
				timers = "";
				for(int i=0; i<nbTimers; i++) {
					String name = (String)tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
					String callback = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
					String type = (String)tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
					String option = (String)tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
					String parameters = (String)tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
					String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
					String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
					
					// Only the first row using a callback gets flag 1. For example, with callbacks
					// "CB" then "cb", the second row gets 0, so the same function is not generated
					// twice.
					if(alreadyGenerated(i, callback)) {
						LOGGER.warn("CALLBACK ALREADY USED: DO NOT GENERATE CODE: " + callback);
						generateCallback = "0";
					} else {
						generateCallback = "1";
					}
					// Rows are joined with ";", and none is placed before the first row.
					if(!timers.isEmpty()) {
						timers += ";";
					}
					// The fourth field is the generate flag, a field the saved format from
					// formatObjectsToSave does not have. Example:
					// "Tim1,cb1,osTimerPeriodic,1,Default,(void*) 5,Dynamic,NULL".
					String newTimer = name + "," + callback + "," + type + "," + generateCallback;
					newTimer += "," + option;
					
					// Spaces are removed only for this test and for the wrapped value. "5" becomes
					// "(void*) 5", while " NULL " and values already starting with "(void*)" are
					// sent unchanged, spaces included.
					String validValue = parameters.replaceAll(" ", "");
					if(!validValue.startsWith("(void*)") && !"NULL".equals(validValue)) {
						parameters = "(void*) " + validValue;
					}
					
					newTimer += "," + parameters;
					
					// The allocation option and control block go last, making eight
					// comma-separated fields per row.
					String newOptions = "";
					newOptions += "," + allocationOption;
					newOptions += "," + controlBlock;
					newTimer += newOptions;
					timers += newTimer;
					
					LOGGER.debug("TIMERS: " + timers);
				}
			}
		}
		// With a database below the code-generation threshold, the default string is not pushed.
		// updateArguments is called only when real timer rows were built.
		if(!timers.contentEquals("0,x,x,0") || BackwardCompatibilityServices.databaseCompatibleWithCodeGen())
			freeRTOS.updateArguments(mwIp, varName, timers);
	}

	/**
	 * Already generated the same callback function or not.
	 *  
	 * @param index			Row of the callback to test; only the rows before it are checked.
	 * @param newCallback	New Callback function to test.
	 * @return <code>true</code> already generated, <code>false</code> otherwise.
	 */
	private boolean alreadyGenerated(int index, String newCallback) {
		boolean result = false;
		TableModel tableModel = getModel();
		// Checks only rows before index, and compares ignoring case, so the earliest row that uses
		// a callback is always the one generated.
		for(int i=0; i<index; i++) {
			String callback = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
			if(callback.equalsIgnoreCase(newCallback)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Updates the IP parameters
	 * @param ip
	 * @param keyName
	 */
	@Override
	public void updateParameters(Middleware ip, String keyName){
		int nbTimers = getModel().getRowCount();
		// An empty table stores "" under keyName.
		if (nbTimers > 0){
			ip.setParameterValue(keyName, formatObjectsToSave());
		} else {
			ip.setParameterValue(keyName, "");
		}
	}

	@Override
	String formatObjectsToSave() {
		// Saved format: the seven cells in column order, split by COLUMNS_SEPARATOR, with rows
		// joined by ROWS_SEPARATOR. Parameters are stored as typed, without the "(void*)"
		// wrapping.
		String timers = "";		
		TableModel tableModel = getModel();
		int nbTimers = tableModel.getRowCount();
		for(int i=0; i<nbTimers; i++) {
			String name = (String)tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
			String callback = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
			String type = (String)tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
			String option = (String)tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
			String parameters = (String)tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
			String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
			String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
			
			// No separator goes before the first row, so one row yields exactly seven fields.
			if(!timers.isEmpty()) {
				timers += CommonConstants.ROWS_SEPARATOR;
			}
			String newTimer = name + CommonConstants.COLUMNS_SEPARATOR 
					+ callback
					+ CommonConstants.COLUMNS_SEPARATOR + type;
			newTimer += CommonConstants.COLUMNS_SEPARATOR + option;
			newTimer += CommonConstants.COLUMNS_SEPARATOR + parameters;
			timers += newTimer;
			String newOptions = "";
			newOptions += CommonConstants.COLUMNS_SEPARATOR + allocationOption;
			newOptions += CommonConstants.COLUMNS_SEPARATOR + controlBlock;
			timers += newOptions;
		}
		return timers;
	}

	public void update(TableModel tableModel) {
		if (tableModel == getModel()) return; // its own rows (a tab shares this table): nothing to copy
		// Clearing first replaces rows rather than appending. This is why the self check above is
		// needed: clearing its own model would leave nothing to copy.
		removeAllItems();
		int rowCount = tableModel.getRowCount();
		for(int i=0; i<rowCount; i++) {
			String name = (String)tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
			String callback = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
			String type = (String)tableModel.getValueAt(i, TabsConstants.TIMER_TYPE_COLUMN);
			String option = (String)tableModel.getValueAt(i, TabsConstants.TIMER_OPTION_COLUMN);
			String parameters = (String)tableModel.getValueAt(i, TabsConstants.TIMER_PARAMETERS_COLUMN);
			String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
			String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
			addItem(name, callback, type, option, parameters, allocationOption, controlBlock);
		}
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// Casts the renderer's component to JLabel, so the table's cell renderers must return
		// labels.
		JLabel label = (JLabel)super.prepareRenderer(renderer, row, column);
		if(isFeatureEnabled()) {
			label.setToolTipText("Double-click to edit and modify.");
		} else {
			// Disabled tables get gray text and no edit tooltip.
			label.setForeground(STGraphicChart.LightGray.getColor());
		}
		return label;
	}	
}
