package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * Base class holding the object tables;
 * provides the name checks across all the tables
 * 
 */
public class UserObjectsTab {

	/**
	 * Subclasses must set all seven tables before any check*NameIsValid call, since those
	 * dereference every table without a null test.
	 */
	protected JPanel mainPanel;
	protected FreeRTOS freeRTOS;
	protected String panelName;
	protected int index;
	protected Middleware mwIp;
	
	protected TimerTable timerTable = null;
	protected BinarySemaphoreTable mutexTable = null;
	protected BinarySemaphoreTable recursiveMutexTable = null;
	protected BinarySemaphoreTable binarySemaphoreTable = null;
	protected CountingSemaphoreTable countingSemaphoreTable = null;
	protected ThreadTable threadTable = null;
	protected QueueTable queueTable = null;
	
	protected boolean somethingWasChanged = false;
	
	// local tables
	protected AbstractTable[] localTables = null; // will be set in inherited classes

	protected Window getOwnerWindow () {
		
        return freeRTOS.getParent();
	}

    /**
     * Get parameter
     * @param parameter
     * @return
     */
	public String getParameter(String parameter) {
		
		return freeRTOS.getParameter(parameter);
	}

	/**
	 * Get parameter value
	 * @param parameter
	 * @return
	 */
	public int getParameterValue(String parameter) {

		return freeRTOS.getParameterValue(parameter);
	}

	
	/**
	 * allows displayed ressources (Allocation column) / modifiable ressources
	 *  depending on the version + activated parameters;
	 *  requires a FreeRTOS major version above 8
	 */
	public boolean isAllocationCompatibleWithGUI() {
		
		boolean result = false;
		
		try {
			String version = getParameter("FREERTOS_version");
			// Takes the major version before the first dot, e.g. "10.3.1" gives "10" and passes
			// the test below, while "8.2.3" gives 8 and fails.
			String freertosVersion = version.substring(0, version.indexOf('.'));
			int freertosVersionValue = Integer.parseInt(freertosVersion);
			// Both must hold: the global backward-compatibility switch and a major version of 9 or
			// more.
			result = BackwardCompatibilityServices.isAllocationCompatibleWithGUI() && freertosVersionValue > 8;
		} catch (NumberFormatException e) {
			// unreadable version: allocation not compatible
		}
		
		return result;
	}		

	/**
	 * used to verify not already used name
	 * @return true if the name is not in the table, considering column
	 * 	columnIndex associated to name; 
	 */
	protected boolean checkInThreadTable (TableModel tableModel, String name) {
		
		// name is {index = 0} in this tab
		// ThreadTable : treatment also applied to the thread function name
		int columnIndex = TabsConstants.TASK_NAME_COLUMN;
		// An empty table has no rows, so the name is accepted.
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			// Every compared cell must hold a non-null String; the casts and equals calls below
			// rely on it.
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			String fctName = (String)tableModel.getValueAt(i, TabsConstants.TASK_START_FUNCTION_COLUMN);
			// A name clashes with either the task name or its start function name; the first match
			// returns false.
			if (rowName.equals(name) || fctName.equals(name))
				return false;
			// names of buffers and controlBlocks 
            // can't be the same for static version
			if (isAllocationCompatibleWithGUI()) {
				// Buffer and control block names only count for Static rows; their cells are
				// ignored for any other allocation value.
				String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
                // Static selected
                if (allocationOption.equals("Static")) {
                	String buffer = (String)tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
                	String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
					if (buffer.equals(name) || controlBlock.equals(name))
						return false;
            	}
			}
		}
		return true;
	}

	/**
	 * input : special treatment for Thread function name (can be used as function and/or function name);
	 * to check that name is not already used (true means ok; false means not ok)
	 * @param name
	 * @return
	 */
	private boolean checkInThreadTableExceptFunctions(TableModel tableModel, String name) {
		
		// treatment applied to name only
		// name is {index = 0} in this tab
		int columnIndex = TabsConstants.TASK_NAME_COLUMN;
		// Same as checkInThreadTable but the start function column is skipped, so a name equal to
		// another row's start function still passes.
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			if (rowName.equals(name))
				return false;
			if (isAllocationCompatibleWithGUI()) {
				String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.TASK_ALLOCATION_COLUMN);
                // Static selected
                if (allocationOption.equals("Static")) {
                	String buffer = (String)tableModel.getValueAt(i, TabsConstants.TASK_BUFFER_COLUMN);
                	String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);
					if (buffer.equals(name) || controlBlock.equals(name))
						return false;
            	}
			}
		}
		return true;
	}

	/**
	 * used to verify not already used name
	 * @return
	 */
	protected boolean checkInQueueTable (TableModel tableModel,String name) {

		// name is {index = 0} in this tab
		// QueueTable
		int columnIndex = TabsConstants.QUEUE_NAME_COLUMN;
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			if (rowName.equals(name))
				return false;
			if (isAllocationCompatibleWithGUI()) {
				String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
                // Static selected
                if (allocationOption.equals("Static")) {
                	String buffer = (String)tableModel.getValueAt(i, TabsConstants.QUEUE_BUFFER_COLUMN);
                	String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);
					if (buffer.equals(name) || controlBlock.equals(name))
						return false;
            	}
			}
		}
		return true;
	}

	/**
	 * used to verify not already used name
	 * @return 
	 */
	protected boolean checkInTimerTable (TableModel tableModel, String name) {
		
		
		// name is {index = 0} in this tab
		// TimerTable
		int columnIndex = TabsConstants.TIMER_NAME_COLUMN;
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			// The callback name is compared as well as the timer name.
			String callbackName = (String)tableModel.getValueAt(i, TabsConstants.TIMER_CALLBACK_COLUMN);
			if (rowName.equals(name) || callbackName.equals(name))
				return false;
			if (isAllocationCompatibleWithGUI()) {
				// allocation column index
				int index = TabsConstants.TIMER_ALLOCATION_COLUMN;
				String allocationOption = (String)tableModel.getValueAt(i, index);
					if (allocationOption.equals("Static")) {
						// Static selected
                		String controlBlock = (String)tableModel.getValueAt(i, index + 1);
						if (controlBlock.equals(name))
							return false;
            	}
			}

		}
		return true;
	}

	/**
	 * Special treatment for timer callback name (name only checked)
	 * @param tableModel
	 * @param name
	 * @return
	 */
	private boolean checkInTimerTableExceptCallbacks(TableModel tableModel, String name) {
		
		// name is {index = 0} in this tab
		// TimerTable
		int columnIndex = TabsConstants.TIMER_NAME_COLUMN;
		// Same as checkInTimerTable but the callback column is skipped, so a name equal to an
		// existing callback still passes.
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			if (rowName.equals(name))
				return false;
			if (isAllocationCompatibleWithGUI()) {
				// allocation column index
				int index = TabsConstants.TIMER_ALLOCATION_COLUMN;
				String allocationOption = (String)tableModel.getValueAt(i, index);
					if (allocationOption.equals("Static")) {
						// Static selected
                		String controlBlock = (String)tableModel.getValueAt(i, index + 1);
						if (controlBlock.equals(name))
							return false;
            	}
			}

		}
		return true;
	}

	/**
	 * used to verify not already used name
	 * @return
	 */
	protected boolean checkInMutexTable (TableModel tableModel, String name) {

		// name is {index = 0} in this tab
		int columnIndex = TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN;
		// This check is also used for the recursive mutex and binary semaphore tables, so all
		// three models must follow the BINARY_SEMAPHORE_* column layout; no buffer column is
		// checked for them.
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			if (rowName.equals(name))
				return false;
			if (isAllocationCompatibleWithGUI()) {
				String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
                if (allocationOption.equals("Static")) {
                	String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
					if (controlBlock.equals(name))
						return false;
            	}
			}
		}
		return true;
	}

	/**
	 * used to verify not already used name
	 * @return
	 */
	protected boolean checkInCountingSemaphoreTable (TableModel tableModel, String name) {

		// name is {index = 0} in this tab
		int columnIndex = TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN;
		int rowCount = tableModel.getRowCount();
		
		for (int i = 0; i < rowCount; i++) {
			String rowName = (String)tableModel.getValueAt(i, columnIndex);
			if (rowName.equals(name))
				return false;
			if (isAllocationCompatibleWithGUI()) {
				String allocationOption = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
                if (allocationOption.equals("Static")) {
                	String controlBlock = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
					if (controlBlock.equals(name))
						return false;
            	}
			}
		}
		return true;
	}

	/**
	 * return true if the name is not already used / false otherwise
	 * @param name
	 * @return
	 */
	public boolean checkNameIsValid(String name)
	{
		// Tables are checked in order and the first clash stops the search; the name is valid only
		// if no table holds it.
		if (!checkInThreadTable (threadTable.getModel(), name))
			return false;
		
		if (!checkInQueueTable (queueTable.getModel(), name))
			return false;
		
		if (!checkInTimerTable (timerTable.getModel(), name))
			return false;
		
		if (!checkInCountingSemaphoreTable (countingSemaphoreTable.getModel(), name))
			return false;
	
		if (!checkInMutexTable (mutexTable.getModel(), name))
			return false;

		if (!checkInMutexTable (recursiveMutexTable.getModel(), name))
			return false;
		
		if (!checkInMutexTable (binarySemaphoreTable.getModel(), name))
			return false;

	// nothing found : ok !
		return true;
	}

	/**
	 * return true if the name is not already used / false otherwise
	 * @param name
	 * @return
	 */
	public boolean checkFunctionNameIsValid(String name)
	{
		// Differs from checkNameIsValid only in the thread check, which ignores start function
		// names.
		if (!checkInThreadTableExceptFunctions (threadTable.getModel(), name))
			return false;
		
		if (!checkInQueueTable (queueTable.getModel(), name))
			return false;
		
		if (!checkInTimerTable (timerTable.getModel(), name))
			return false;
		
		if (!checkInCountingSemaphoreTable (countingSemaphoreTable.getModel(), name))
			return false;
	
		if (!checkInMutexTable (mutexTable.getModel(), name))
			return false;

		if (!checkInMutexTable (recursiveMutexTable.getModel(), name))
			return false;
		
		if (!checkInMutexTable (binarySemaphoreTable.getModel(), name))
			return false;

	// nothing found : ok !
		return true;
	}
	
	/**
	 * return true if the name is not already used / false otherwise
	 * @param name
	 * @return
	 */
	public boolean checkCallbackNameIsValid(String name)
	{
		if (!checkInThreadTable (threadTable.getModel(), name))
			return false;
		
		if (!checkInQueueTable (queueTable.getModel(), name))
			return false;
		
		// Differs from checkNameIsValid only in the timer check, which ignores callback names.
		if (!checkInTimerTableExceptCallbacks (timerTable.getModel(), name))
			return false;
		
		if (!checkInCountingSemaphoreTable (countingSemaphoreTable.getModel(), name))
			return false;
	
		if (!checkInMutexTable (mutexTable.getModel(), name))
			return false;

		if (!checkInMutexTable (recursiveMutexTable.getModel(), name))
			return false;
		
		if (!checkInMutexTable (binarySemaphoreTable.getModel(), name))
			return false;

	// nothing found : ok !
		return true;
	}
}
