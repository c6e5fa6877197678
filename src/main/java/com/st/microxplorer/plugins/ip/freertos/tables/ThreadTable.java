/*
 * Holds the FreeRTOS task definitions in a Swing table, one row of nine string values per task:
 * name, priority, stack size, start function, code-gen option, parameter, allocation, buffer and
 * control block. Rows come in through addItem, editItem, update and clone, and leave as
 * semicolon-joined, comma-separated text in two forms: addVariablesToIp adds a per-row flag that
 * is "0" when an earlier row already uses the same start function and casts parameters to (void*)
 * before passing the text to the plugin, while formatObjectsToSave, used by updateParameters,
 * turns the priority name into a number. Priority conversion both ways depends on the static
 * FreeRTOS.apiInUse, selecting CMSIS-RTOS v1 names, v2 names with offsets, or plain numbers.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.ApisConstants;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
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

/**
 * MicroXplorer: FreeRTOS plugin, threads
 */
public final class ThreadTable extends AbstractTable implements Cloneable {
	private static final Logger LOGGER = Logger.getLogger(ThreadTable.class.getName());
	private static final long serialVersionUID = -2490234497333620421L;


	/**
	 * Sets the inherited freeRTOS and tableModel fields before setModel so the column model exists
	 * for the checks below. Three independent compatibility checks each hide a group of columns by
	 * forcing width 0; hidden columns keep their data, which is still copied and serialized.
	 */
	public ThreadTable(FreeRTOS freeRTOSPlugin) {
		this.freeRTOS = freeRTOSPlugin;
		tableModel = new ModeleTable(TabsConstants.TASK_COLUMN_NAMES);
		setModel(tableModel);

		setAutoCreateRowSorter(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()==false) {
			// hide these columns!
			getColumnModel().getColumn(TabsConstants.TASK_OPTION_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_OPTION_COLUMN).setMaxWidth(0);
		}

		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI() == false) {
			// hide these columns!
			getColumnModel().getColumn(TabsConstants.TASK_PARAMETERS_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_PARAMETERS_COLUMN).setMaxWidth(0);

		}

		if (isAllocationCompatibleWithGUI() == false) {

			// hide these columns!
			getColumnModel().getColumn(TabsConstants.TASK_ALLOCATION_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_ALLOCATION_COLUMN).setMaxWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_BUFFER_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_BUFFER_COLUMN).setMaxWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_CONTROL_BLOCK_COLUMN).setMinWidth(0);
			getColumnModel().getColumn(TabsConstants.TASK_CONTROL_BLOCK_COLUMN).setMaxWidth(0);
		}

	}

	/**
	 * Adds one checkbox item per model column to the inherited popup menu, skipping columns listed
	 * in removeList and, when parameters are not compatible with the GUI, the "Parameters" column.
	 * An item starts checked unless enableColumnMap holds false for that column, and toggling it
	 * calls setColumnMenuShow with the item's text as the column name.
	 */
	@Override
	void setTableHeaderPopupMenu()
	{
		int columnCount = getModel().getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			String name = getModel().getColumnName(i);

			// Only this column name is gated by the compatibility check; when it passes, the item
			// is built exactly as in the else branch.
			if ("Parameters".equals(name)) {
				if ( BackwardCompatibilityServices.isParameterCompatibleWithGUI() == false) {
					LOGGER.debug("Parameters column not yet visible, menu hidden !");
				} else {
					TableColumn column = getColumn(name);

					if (column != null)
					{
						if (!removeList.contains(column)) {
							JCheckBoxMenuItem menu = new JCheckBoxMenuItem(name);

							popupMenu.add(menu);
							Boolean visible = enableColumnMap.get(column);
							if (visible == null) {
								visible = true;
							}
							menu.setSelected(visible.booleanValue());

							menu.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// The anonymous listener captures menu, which is effectively
									// final, so each item reports its own text and checked state.
									ThreadTable.this.setColumnMenuShow(menu.getText(), menu.isSelected());
								}
							});
						}
					}
				}
			}
			else
			{
				TableColumn column = getColumn(name);

				if (column != null)
				{
					if (!removeList.contains(column)) {
						JCheckBoxMenuItem menu = new JCheckBoxMenuItem(name);

						popupMenu.add(menu);
						Boolean visible = enableColumnMap.get(column);
						if (visible == null) {
							visible = true;
						}
						menu.setSelected(visible.booleanValue());

						menu.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ThreadTable.this.setColumnMenuShow(menu.getText(), menu.isSelected());
							}
						});
					}
				}
			}
		}
	}

	@Override
	public ThreadTable clone() {
		// Rebuilds through the constructor so the copy hides the same columns, then copies all
		// nine values of each row in column order, giving the clone its own model.
		ThreadTable cloneTable = new ThreadTable(freeRTOS);

		TableModel tableModel = getModel();

		int nbRows = tableModel.getRowCount();

		for (int i = 0; i < nbRows; i++) {
			final String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			final String priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			final String size = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
			final String func = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
			final String option = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
			final String params = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
			// new fields 
			final String alloc = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
			final String buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
			final String ctrl = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
			
			cloneTable.addItem(name, priority, size, func, option, params, alloc, buffer, ctrl);
		}

		return cloneTable;
	}

	/**
	 * Values are placed by column constant, not by argument order, so TabsConstants defines the
	 * row layout. createRow must return a list already sized for every task column, since
	 * ArrayList.set cannot grow it.
	 */
	public void addItem(String name, String priority, String stackSize, String startFunction, String option,
			String parameter, String alloc, String buffer, String ctrl)
	{
		ArrayList<Object> newRowData = tableModel.createRow();

		newRowData.set(TabsConstants.TASK_NAME_COLUMN, name);
		newRowData.set(TabsConstants.TASK_PRIORITY_COLUMN, priority);
		newRowData.set(TabsConstants.TASK_STACK_SIZE_COLUMN, stackSize);
		newRowData.set(TabsConstants.TASK_START_FUNCTION_COLUMN, startFunction);
		newRowData.set(TabsConstants.TASK_OPTION_COLUMN, option);
		newRowData.set(TabsConstants.TASK_PARAMETERS_COLUMN, parameter);
		//new fields
		newRowData.set(TabsConstants.TASK_ALLOCATION_COLUMN, alloc);
		newRowData.set(TabsConstants.TASK_BUFFER_COLUMN, buffer);
		newRowData.set(TabsConstants.TASK_CONTROL_BLOCK_COLUMN, ctrl);

		tableModel.addRow(newRowData);
	}

	/**
	 * Returns false without touching the model when all nine values match the stored row; any
	 * single difference rebuilds and replaces the whole row and returns true. Stored cells must be
	 * non-null because equals is called on them, while a null argument simply counts as a change.
	 */
	public boolean editItem(int indexToEdit, String name, String priority, String stackSize, String startFunction, String option, String parameter, String alloc,
			String buffer, String ctrl)
	{
		boolean edited = true;
		String oldName = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_NAME_COLUMN);
		String oldPriority = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_PRIORITY_COLUMN);
		String oldSize = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_STACK_SIZE_COLUMN);
		String oldStartFunction = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_START_FUNCTION_COLUMN);
		String oldOption = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_OPTION_COLUMN);
		String oldParameter = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_PARAMETERS_COLUMN);
		// new fields
		String oldAlloc = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_ALLOCATION_COLUMN);
		String oldBuffer = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_BUFFER_COLUMN);
		String oldCtrl = (String) getModel().getValueAt(indexToEdit, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

		if (oldName.equals(name) && oldPriority.equals(priority) && oldSize.equals(stackSize) && oldStartFunction.equals(startFunction) && oldOption.equals(option) && oldParameter.equals(parameter)
				&& oldAlloc.equals(alloc) && oldBuffer.equals(buffer) && oldCtrl.equals(ctrl)) {
			edited = false;
		} else {
			ArrayList<Object> newRowData = tableModel.createRow();

			newRowData.set(TabsConstants.TASK_NAME_COLUMN, name);
			newRowData.set(TabsConstants.TASK_PRIORITY_COLUMN, priority);
			newRowData.set(TabsConstants.TASK_STACK_SIZE_COLUMN, stackSize);
			newRowData.set(TabsConstants.TASK_START_FUNCTION_COLUMN, startFunction);
			newRowData.set(TabsConstants.TASK_OPTION_COLUMN, option);
			newRowData.set(TabsConstants.TASK_PARAMETERS_COLUMN, parameter);
			// new fields
			newRowData.set(TabsConstants.TASK_ALLOCATION_COLUMN, alloc);
			newRowData.set(TabsConstants.TASK_BUFFER_COLUMN, buffer);
			newRowData.set(TabsConstants.TASK_CONTROL_BLOCK_COLUMN, ctrl);

			tableModel.editRow(indexToEdit, newRowData);
		}
		return edited;
	}

	/**
	 * Builds the code-generation string and passes it to freeRTOS.updateArguments; with no rows
	 * nothing is passed at all. Each row becomes
	 * name,priority,stack,function,generate,option,parameter,allocation,buffer,control, with the
	 * priority kept as the table text rather than converted.
	 */
	@Override
	public void addVariablesToIp(Middleware ipDesc, String variablesToChangeName) {
		LOGGER.debug("addVariablesToIp " + variablesToChangeName);
		TableModel tableModel = this.getModel();
		int nbRows = tableModel.getRowCount();

		if (nbRows > 0) {
			String inputValue = "";
			String generateStartFunction = "1";
			StringBuilder tasksBuilderToSave = new StringBuilder(inputValue);

			for (int i = 0; i < nbRows; i++) {
				String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
				String priority;
				priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
				
				String stacksize = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);

				
				String function = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
				String codegenoption = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
				String parameter = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
				// new fields
				String alloc = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
				String buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
				String ctrl = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

				// Only earlier rows are checked, so the first row using a start function generates
				// it and later ones, compared ignoring case, get "0". Example: rows with
				// StartTask, Other, starttask give flags 1, 1, 0.
				if (alreadyGenerated(i, function)) {
					LOGGER.warn("START FUNCTION ALREADY USED: DO NOT GENERATE CODE: " + function);
					generateStartFunction = "0";
				} else {
					generateStartFunction = "1";
				}

				// The separator goes before every row but the first, so the text never ends with
				// ";".
				if (tasksBuilderToSave.length() != 0) {
					tasksBuilderToSave.append(";");
				}

				String newFields = name + "," + priority + "," + stacksize + "," + function + "," + generateStartFunction;
				newFields += "," + codegenoption;
				// Spaces are stripped only to test the value: a parameter already starting with
				// (void*) keeps its original text, spaces included, while anything else except
				// NULL is rebuilt from the stripped text. Example: "& ctx" becomes "(void*) &ctx",
				// and "(void*) &ctx" stays as typed.
				String validValue = parameter.replaceAll(" ", "");

				if (!validValue.startsWith("(void*)") && !"NULL".equals(validValue)) {
					parameter = "(void*) " + validValue;
				}

				newFields += "," + parameter;

				// new fields
				String newOptions = "";
				newOptions += "," + alloc;
				newOptions += "," + buffer;
				newOptions += "," + ctrl;
				newFields += newOptions;
				
				tasksBuilderToSave.append(newFields);
			}

			freeRTOS.updateArguments(ipDesc, variablesToChangeName, tasksBuilderToSave.toString());
		}
	}

	/**
	 * Unlike QueueTable.updateParameters, an empty table leaves the parameter untouched instead of
	 * writing an empty string.
	 */
	@Override
	public void updateParameters(Middleware ipDesc, String variablesToChangeName) {
		int nbRows = getModel().getRowCount();

		if (nbRows > 0) {
			String inputValue = formatObjectsToSave();
			
			ipDesc.setParameterValue(variablesToChangeName, inputValue);
		}
	}

	/**
	 * @param currentRow
	 *            only rows before this one are searched.
	 * @param newStartFunction
	 *            Compare those rows to this function
	 * @return true if a previous row already uses this start function
	 */
	private boolean alreadyGenerated(int currentRow, String newStartFunction) {
		boolean isUsed = false;
		TableModel tableModel = this.getModel();

		// Linear scan of rows 0 to currentRow-1 that stops at the first case-insensitive match;
		// for row 0 the loop body never runs, so the first row is never reported. Each scanned
		// start-function cell must be non-null.
		for (int i = 0; i < currentRow; i++) {
			String startFunction = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);

			if (startFunction.equalsIgnoreCase(newStartFunction)) {
				isUsed = true;
				break;
			}
		}

		return isUsed;
	}

	/**
	 * Produces name,priority,stack,function,option,parameter,allocation,buffer,control per row,
	 * joined by ";", with no generate flag and the parameter exactly as stored; an empty table
	 * gives "".
	 */
	@Override
	//used by updateParameters
	String formatObjectsToSave() {
		String inputValue = "";
		StringBuilder tasksBuilderToSave = new StringBuilder(inputValue);
		TableModel tableModel = this.getModel();
		int nbRows = tableModel.getRowCount();

		if (nbRows > 0) {
			for (int i = 0; i < nbRows; i++) {
				String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
				String priority;
				priority= (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
				
				String stacksize= (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
				
				
				String function = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
				String option = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
				String parameter = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
				// new fields
				String alloc = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
				String buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
				String ctrl = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
				

				if (tasksBuilderToSave.length() != 0) {
					tasksBuilderToSave.append(";");
				}

				// Under CMSIS_RTOS_V2 a row holding osPriorityNormal1 is written as 25, the value
				// the comments below give for that name; under NATIVE the cell must already hold a
				// decimal number.
				int taskPriority = convertToInteger(priority);

				String newFields = name + "," + taskPriority + "," + stacksize + "," + function;

				
				
				newFields += "," + option;
				newFields += "," + parameter;

				// new fields
				String newOptions = "";
				newOptions += "," + alloc;
				newOptions += "," + buffer;
				newOptions += "," + ctrl;
				newFields += newOptions;
				
				tasksBuilderToSave.append(newFields);
			}
		}

		return tasksBuilderToSave.toString();
	}

	
	/**
	 *  need conversion from string to integer for CMSIS
	 * @param priority priority as shown in the table
	 * @return numeric priority for the API in use
	 */
	public int convertToInteger(String priority)
	{
		int result = 0;
		
		// Dispatches on the static API name; an unknown API logs an error and yields 0. Under
		// NATIVE a non-numeric priority makes Integer.parseInt throw NumberFormatException, which
		// propagates to the caller.
		switch (FreeRTOS.apiInUse) {
		case "CMSIS_RTOS_V1":
			result = convertToIntegerV1(priority);
			break;
		case "CMSIS_RTOS_V2":
			result = convertToIntegerV2(priority);
			break;
		case "NATIVE":
			result = Integer.parseInt(priority);
			break;
		default:
			LOGGER.error("unexpected case here: "+ FreeRTOS.apiInUse );
			break;
		}
		
		return result;
	}
	
	
	 // CMSIS-RTOS v1 priorities: osPriorityIdle = -3 up to osPriorityRealtime = +3.
	 // CMSIS-RTOS v2 priorities: osPriorityIdle = 1, then base levels multiple of 8
	 // (Low = 8, BelowNormal = 16, Normal = 24, AboveNormal = 32, High = 40, Realtime = 48),
	 // each optionally followed by an offset (e.g. osPriorityNormal1 = 25).
	 public int convertToIntegerV1(String priority)
	 {
		 int result = 0;
		 
			// Exact, case-sensitive name match; any other text, including a v2 name with an offset
			// such as osPriorityNormal1, maps to 0.
			switch (priority) {
			case "osPriorityIdle":// = -3, ///< Priority: idle (lowest)
				result = ApisConstants.CMSIS1_PRIORITY_IDLE;
				break;

			case "osPriorityLow":// = -2, ///< Priority: low
				result = ApisConstants.CMSIS1_PRIORITY_LOW;
				break;

			case "osPriorityBelowNormal":// = -1, ///< Priority: below normal
				result = ApisConstants.CMSIS1_PRIORITY_BELOW_NORMAL;
				break;

			case "osPriorityNormal":// = 0 , ///< Priority: normal (default)
				result = ApisConstants.CMSIS1_PRIORITY_NORMAL;
				break;
			case "osPriorityAboveNormal":// = +1, ///< Priority: above normal
				result = ApisConstants.CMSIS1_PRIORITY_ABOVE_NORMAL;
				break;
			case "osPriorityHigh":// = +2, ///< Priority: high
				result = ApisConstants.CMSIS1_PRIORITY_HIGH;
				break;
			case "osPriorityRealtime":// = +3, ///< Priority: realtime (highest)
				result = ApisConstants.CMSIS1_PRIORITY_REAL_TIME;
				break;

			default:
				result = 0;
				break;
			}
			return result;
	 }
		
	 public int convertToIntegerV2(String priority)
	 {
		 // Idle returns at once; any other name is matched by containment, its base value set
		 // first, then whatever text remains after removing the base name is parsed as an offset
		 // and added. The do/while(false) lets break skip the remaining checks. Example:
		 // osPriorityHigh3 gives HIGH + 3, while osPriorityLowX sets LOW, fails to parse "X", logs
		 // the error and still returns LOW. A name matching no base returns 0.
		 int result = 0;
		int res_low, res_below, res_norm, res_above, res_high, res_real;
		try{		 
			do
			{

				if (priority.equals("osPriorityIdle")) { // =  1,          ///< Reserved for Idle thread.
					result = ApisConstants.CMSIS2_PRIORITY_IDLE;
					return result;
				}
				if (priority.contains("osPriorityLow")) {// = 8,          ///< Priority: low
					result = ApisConstants.CMSIS2_PRIORITY_LOW;
					String offset = priority.replace("osPriorityLow", "");
					if (!offset.isEmpty()) {
						LOGGER.debug(offset);
						res_low = Integer.parseInt(offset);
						result += res_low;
					}
					break;

				} else if (priority.contains("osPriorityBelowNormal")) {// = 16,          ///< Priority: below normal
					result = ApisConstants.CMSIS2_PRIORITY_BELOW_NORMAL;
					String offset = priority.replace("osPriorityBelowNormal", "");
					if (!offset.isEmpty()) {
						LOGGER.debug(offset);
						res_below = Integer.parseInt(offset);
						result += res_below;
					}
					break;
				} else if (priority.contains("osPriorityNormal")) {// = 24,          ///< Priority: normal
					result = ApisConstants.CMSIS2_PRIORITY_NORMAL;
					String offset = priority.replace("osPriorityNormal", "");
					if (!offset.isEmpty()) {
						LOGGER.debug(offset);
						res_norm = Integer.parseInt(offset);
						result += res_norm;
					}
					break;
				} else if (priority.contains("osPriorityAboveNormal")) {// = 32,          ///< Priority: above normal
					result = ApisConstants.CMSIS2_PRIORITY_ABOVE_NORMAL;
					String offset = priority.replace("osPriorityAboveNormal", "");
					if (!offset.isEmpty()) {
						LOGGER.debug(offset);
						res_above = Integer.parseInt(offset);
						result += res_above;
					}
					break;
				} else if (priority.contains("osPriorityHigh")) {// = 40,          ///< Priority: high
					result = ApisConstants.CMSIS2_PRIORITY_HIGH;
					String offset = priority.replace("osPriorityHigh", "");
					if (!offset.isEmpty()) {
						LOGGER.debug(offset);
						res_high = Integer.parseInt(offset);
						result += res_high;
					}
					break;
				} else if (priority.contains("osPriorityRealtime")) {// = 48,          ///< Priority: realtime
					result = ApisConstants.CMSIS2_PRIORITY_REAL_TIME;
					String offset = priority.replace("osPriorityRealtime", "");
					if (!offset.isEmpty()) {
						LOGGER.debug(offset);
						res_real = Integer.parseInt(offset);
						result += res_real;
					}
					break;
				}
			}while(false);
		}
		catch(NumberFormatException e)
		{
			LOGGER.error("wrong or corrupted data: "+e.getMessage());
		}

		LOGGER.debug(result);
		return result;
	 }
	 
	 /**
	  * Inverse dispatch of convertToInteger on the same static API name; an unknown API logs an
	  * error and returns "0".
	  */
	 public String convertToString(int priority)
	 {
		String result = "0";
		LOGGER.debug(FreeRTOS.apiInUse);
		switch (FreeRTOS.apiInUse) {
		case "CMSIS_RTOS_V1":
			result = convertToStringV1(priority);
			break;
		case "CMSIS_RTOS_V2":
			result = convertToStringV2(priority);
			break;
		case "NATIVE":
			result = Integer.toString(priority);
			break;
		default:
			LOGGER.error("unexpected case here: "+ FreeRTOS.apiInUse );
			break;
		}
			
		return result;
	 }
	 
	 public String convertToStringV1(int priority)
	 {
		 // Case labels use ApisConstants values, which must be distinct compile-time constants for
		 // the switch to compile; any other number logs an error and falls back to
		 // osPriorityNormal.
		 String result;
			// re-set correct priority/
			switch (priority) {
			case ApisConstants.CMSIS1_PRIORITY_IDLE:// : // idle
				result = "osPriorityIdle"; //osPriorityIdle = -3
				break;
			case ApisConstants.CMSIS1_PRIORITY_LOW:// : // low
				result = "osPriorityLow"; //osPriorityLow = -2
				break;
			case ApisConstants.CMSIS1_PRIORITY_BELOW_NORMAL:// : // below normal
				result = "osPriorityBelowNormal"; //osPriorityBelowNormal = -1
				break;
			case ApisConstants.CMSIS1_PRIORITY_NORMAL:// : // normal
				result = "osPriorityNormal"; //osPriorityNormal = 0
				break;
			case ApisConstants.CMSIS1_PRIORITY_ABOVE_NORMAL:// : // above normal
				result = "osPriorityAboveNormal"; //osPriorityAboveNormal = 1
				break;
			case ApisConstants.CMSIS1_PRIORITY_HIGH:// : // high
				result = "osPriorityHigh"; //osPriorityHigh = 2
				break;
			case ApisConstants.CMSIS1_PRIORITY_REAL_TIME:// : // realtime
				result = "osPriorityRealtime"; //osPriorityRealtime = 3
				break;
			default:
				LOGGER.error("unexpected value found: "+ priority+ " ==> then set to normal");
				result = "osPriorityNormal"; //osPriorityNormal = 0
				break;
			}
			return result;
	 }
	 public String convertToStringV2(int priority)
	 {
		 // Idle is matched first; with Idle at 1 per the comments, it lies below Low, so the chain
		 // below never overwrites it.
		 String result = "";
		 
		 	 //e.g. osPriorityLow7 = 15
			 //		- osPriorityNormal1 = 25
		 //e.g. osPriorityHigh3 = 43
		 
		 if(priority == ApisConstants.CMSIS2_PRIORITY_IDLE)
		 {
			 result = "osPriorityIdle";// = 1,          ///< Priority: reserved for Idle thread.
		 }
		     // Bases are tested from highest to lowest and the difference from the first base not
		     // above the value is appended as an offset. With the values in the comments, 33
		     // becomes osPriorityAboveNormal1 and anything from 48 up becomes osPriorityRealtime
		     // plus the excess. Offsets below 8 round-trip through convertToIntegerV2
		     // (osPriorityNormal1 to 25 and back), but osPriorityLow9 gives 17, which comes back
		     // as osPriorityBelowNormal1.
		     if(priority >= ApisConstants.CMSIS2_PRIORITY_REAL_TIME) {
     			int res_real = priority - ApisConstants.CMSIS2_PRIORITY_REAL_TIME;
				result = "osPriorityRealtime";// = 48,          ///< Priority: realtime
				if(res_real > 0)
				{
					result += String.valueOf(res_real);
				}
     		} else if (priority >= ApisConstants.CMSIS2_PRIORITY_HIGH) {
     			int res_high = priority - ApisConstants.CMSIS2_PRIORITY_HIGH;
     			result = "osPriorityHigh";// = 40,          ///< Priority: high
				if(res_high > 0)
				{
					result += String.valueOf(res_high);
				}
     		} else if(priority >= ApisConstants.CMSIS2_PRIORITY_ABOVE_NORMAL) {
     			int res_above = priority - ApisConstants.CMSIS2_PRIORITY_ABOVE_NORMAL;
     			result = "osPriorityAboveNormal";// = 32,          ///< Priority: above normal
				if(res_above > 0)
				{
					result += String.valueOf(res_above);
				}
     		} else if(priority >= ApisConstants.CMSIS2_PRIORITY_NORMAL) {
     			int res_norm = priority - ApisConstants.CMSIS2_PRIORITY_NORMAL;
     			result = "osPriorityNormal";// = 24,          ///< Priority: normal
				if(res_norm > 0)
				{
					result += String.valueOf(res_norm);
				}
     		} else if(priority >= ApisConstants.CMSIS2_PRIORITY_BELOW_NORMAL) {
     			int res_below = priority - ApisConstants.CMSIS2_PRIORITY_BELOW_NORMAL;
     			result = "osPriorityBelowNormal";// = 16,          ///< Priority: below normal
				if(res_below > 0)
				{
					result += String.valueOf(res_below);
				}
     		} else if(priority >= ApisConstants.CMSIS2_PRIORITY_LOW) {
     			int res_low = priority - ApisConstants.CMSIS2_PRIORITY_LOW;
     			result = "osPriorityLow";// = 8,          ///< Priority: low
				if(res_low != 0)
				{
					result += String.valueOf(res_low);
				}
     		}
		     
		     LOGGER.debug(result);
		     // The result is empty only when no branch matched, i.e. a value below Low other than
		     // Idle, such as 0 or a negative number.
		     if(result.isEmpty())
		     {
		    	 LOGGER.error("unexpected value found: "+ priority+ " ==> then set to normal");
		    	 result = "osPriorityNormal";// = 24,          ///< Priority: normal
		    	 LOGGER.debug(result);
		     }
		     
		 return result;
	 }

	public void update(TableModel tableModel) {
		if (tableModel == getModel()) return; // its own rows (a tab shares this table): nothing to copy
		// Replaces all rows with copies of another task model read by the same column constants;
		// the identity check above must come first, since clearing would otherwise empty a shared
		// source before the loop reads it.
		removeAllItems();

		int nbRows = tableModel.getRowCount();

		for (int i = 0; i < nbRows; i++) {
			final String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			final String priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			final String stackSize = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
			final String startFunction = (String) tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
			final String option = (String) tableModel.getValueAt(i, TabsConstants.TASK_OPTION_COLUMN);
			final String parameter = (String) tableModel.getValueAt(i, TabsConstants.TASK_PARAMETERS_COLUMN);
			// new fields
			final String alloc = (String) tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
			final String buffer = (String) tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
			final String ctrl = (String) tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
			
			addItem(name, priority, stackSize, startFunction, option, parameter, alloc, buffer, ctrl);
		}

	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		JLabel c = (JLabel) super.prepareRenderer(renderer, row, column);
		{
			// row is the view index; autoCreateRowSorter is off in the constructor, so unless a
			// sorter is set elsewhere it matches the model row and only the first row gets the
			// default-task tooltip. The cast relies on the renderer's component being a JLabel.
			if (row == 0)
				c.setToolTipText("<html>Default task, mainly in charge of middlewares init (when some are selected).<BR>Can be modified but not removed!<BR>Double-click to edit and modify.</html>");
			else
				c.setToolTipText("Double-click to edit and modify.");
		}

		return c;
	}
}
