/*
 * Builds and drives a FreeRTOS configuration tab with two editable tables, one of tasks and one of
 * queues, each with Add and Delete buttons and a double-click edit dialog. Every edit follows the
 * same path: the row changes in the table, the tab is flagged through somethingWasChanged, the
 * footprint status is refreshed, an EventGuiEditConstant property change is fired, and apply()
 * then pushes the table contents into the middleware IP. apply() and save() first clamp task stack
 * sizes against configMINIMAL_STACK_SIZE, then write the table variables, and write the parameters
 * only while the changed flag is set. getUI() must run before the button helpers and
 * removeListeners(), and setTables() must run before any single click, because each of these reads
 * fields that those two methods fill.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditQueueDialog;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditThreadDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Also registered as a ChangeListener, but stateChanged only logs, so change events have no effect
 * on the tables.
 */
public final class TasksAndQueuesTab extends UserObjectsTab implements ParamTabInterface, ChangeListener {
	
	private static final Logger LOGGER = Logger.getLogger(TasksAndQueuesTab.class.getName());

	// PANEL COMPONENTS
	private JPanel tasksPanel;
	private JPanel queuesPanel;
	
	/**
	 * Source of the configuration parameters read here, such as configMINIMAL_STACK_SIZE and
	 * TasksTableTitle; the same manager is handed to the task dialogs.
	 */
	private ParamManager manager;
	
	// TASK TABLE
	private JButton addThreadButton;
	private JButton deleteThreadButton;
	
	//QUEUE TABLE
	private JButton addQueueButton;
	private JButton deleteQueueButton;
	
	/**
	 * Static, so it is shared by both mouse listeners and by every instance of this tab. It
	 * remembers the last click handled, so a click delivered a second time with the same timestamp
	 * is skipped.
	 */
	private static MouseEvent lastMouseEvent = null;

	/**
	 * Takes the thread and queue tables from the FreeRTOS instance, so this tab edits those table
	 * objects directly; localTables lists the two tables this tab owns. The timer, mutex and
	 * semaphore tables stay unset until setTables() runs.
	 */
	public TasksAndQueuesTab(String theTabTitle, int theTabIdx, ParamManager theManager, IP theIp, FreeRTOS freeRTOSinstance){
		LOGGER.debug("TasksAndQueuesTab");
		panelName = theTabTitle;
		index = theTabIdx;
		manager = theManager;
		mwIp = (Middleware) theIp;
		freeRTOS = freeRTOSinstance;
		threadTable = freeRTOS.getThreadTable();
		queueTable = freeRTOS.getQueueTable();
		
		localTables = new AbstractTable[] {threadTable, queueTable};
		
		// A new tab starts unchanged, so apply() writes no parameters until an edit or an API or
		// allocation update sets the flag.
		somethingWasChanged = false;
	}
	
	public ThreadTable getThreadTable() {
		return threadTable;
	}

	public QueueTable getQueueTable() {
		return queueTable;
	}

	/**
	 * @param somethingWasChanged the somethingWasChanged to set
	 */
	public void setSomethingWasChanged(boolean somethingWasChanged) {
		this.somethingWasChanged = somethingWasChanged;
	}

	/**
	 * Refills both tables from the models that the FreeRTOS instance returns, which drops any
	 * table state not held there.
	 */
	public void cancel() {
		LOGGER.debug("cancel");
		// reload the tables from the FreeRTOS instance
		threadTable.update(freeRTOS.getThreadTable().getModel());
		queueTable.update(freeRTOS.getQueueTable().getModel());
	}
	
	/**
	 * The order matters: stack sizes are clamped first so that the corrected values reach the IP.
	 * Variables are always written, while parameters are written only when somethingWasChanged is
	 * set.
	 */
	public void apply() {
		LOGGER.debug("apply");
		checkStackSize();
		addVariablesToIP();
		updateIPParameters();
		
		// FootprintOK is written only when the main panel reports a modification, using the static
		// flag kept by FootprintTab.
		if (MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
			mwIp.setParameterValue("FootprintOK", Boolean.toString(FootprintTab.footprintOK));
		}
	}
	
	/**
	 * Normalises the task priorities for the API now in use and then pushes the thread table.
	 * Switching to CMSIS_RTOS_V1 collapses numbered V2 priorities; switching to CMSIS_RTOS_V2
	 * replaces idle priority. Other API values leave the priorities as they are.
	 */
	public void updateOnApiChange() {
        switch (FreeRTOS.apiInUse) {
            case "CMSIS_RTOS_V1":
                checkTasksV2Priority();
                break;
            case "CMSIS_RTOS_V2":
                checkV1TasksPriority();
                break;
            default:
                break;
        }
        refreshTheThreadsTable();
	}

	/**
	 * Thread-only counterpart of apply(): queue data is not written and stack sizes are not
	 * checked.
	 */
	public void refreshTheThreadsTable() {
		LOGGER.debug("Apply changes to threads only");
		threadTable.addVariablesToIp(mwIp, "Threads");
        // Parameters use the first task key from the FreeRTOS instance and are written only after
        // a change, just as in updateIPParameters().
        if (somethingWasChanged) {
			String tasksKey = freeRTOS.getFirstKeyForTasks();
			threadTable.updateParameters(mwIp, tasksKey);
		}
	}
	
	public void save() {
		LOGGER.debug("save");
		checkStackSize();
		addVariablesToIP();
		updateIPParameters();
		
		// also update the FreeRTOS tables with the local ones to ensure consistency
		updateTables();

		removeListeners();
		
		if (MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
			mwIp.setParameterValue("FootprintOK", Boolean.toString(FootprintTab.footprintOK));
		}
	}
	
	public void restore() {
		LOGGER.debug("restore");

	}
	
	/**
	 * Called when switching to CMSIS_RTOS_V2: each task whose priority is exactly osPriorityIdle
	 * is set to osPriorityLow. Any rewrite sets the changed flag so that the refresh that follows
	 * writes the task parameters.
	 */
	public void checkV1TasksPriority() {
		String updatedTasks = "";
		
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();
		boolean popupNeeded = false;
		
		for (int i=0; i<rowCount; i++) {
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			if (priority.equals("osPriorityIdle")) {
				LOGGER.warn("Priority of task nb: " +i + " must be changed (idle no more available in v2)");
				tableModel.setValueAt("osPriorityLow", i, TabsConstants.TASK_PRIORITY_COLUMN);
				if(updatedTasks.isEmpty()) {
					updatedTasks += name;
				} else {
					updatedTasks += ", " + name;
				}
				popupNeeded = true;
			}
		}
		
		if (popupNeeded) {
			somethingWasChanged = true;
		}
	}

	/**
	 * Called when switching to CMSIS_RTOS_V1: a priority that contains one of the six base names
	 * without being equal to it is cut back to that base name. For example, "osPriorityHigh3"
	 * contains "osPriorityHigh", so it becomes "osPriorityHigh", while an exact "osPriorityHigh"
	 * is left alone. Each test reads the original cell value, not the rewritten one.
	 */
	public void checkTasksV2Priority() {
		String updatedTasks = "";
		
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel.getRowCount();
		boolean popupNeeded = false;
		
		for (int i=0; i<rowCount; i++) {
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			String priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
			if (priority.contains("osPriorityLow")) {
				if (!priority.equals("osPriorityLow")) {
					LOGGER.warn("Priority of task nb: " +i + " must be changed to osPriorityLow as " + priority + " not available in v1");
					tableModel.setValueAt("osPriorityLow", i, TabsConstants.TASK_PRIORITY_COLUMN);
					if(updatedTasks.isEmpty()) {
						updatedTasks += name;
					} else {
						updatedTasks += ", " + name;
					}
					popupNeeded = true;
				}
			}
			if (priority.contains("osPriorityBelowNormal")) {
				if (!priority.equals("osPriorityBelowNormal")) {
					LOGGER.warn("Priority of task nb: " +i + " must be changed to osPriorityBelowNormal as " + priority + " not available in v1");
					tableModel.setValueAt("osPriorityBelowNormal", i, TabsConstants.TASK_PRIORITY_COLUMN);
					if(updatedTasks.isEmpty()) {
						updatedTasks += name;
					} else {
						updatedTasks += ", " + name;
					}
					popupNeeded = true;
				}
			}
			if (priority.contains("osPriorityNormal")) {
				if (!priority.equals("osPriorityNormal")) {
					LOGGER.warn("Priority of task nb: " +i + " must be changed to osPriorityNormal as " + priority + " not available in v1");
					tableModel.setValueAt("osPriorityNormal", i, TabsConstants.TASK_PRIORITY_COLUMN);
					if(updatedTasks.isEmpty()) {
						updatedTasks += name;
					} else {
						updatedTasks += ", " + name;
					}
					popupNeeded = true;
				}
			}
			if (priority.contains("osPriorityAboveNormal")) {
				if (!priority.equals("osPriorityAboveNormal")) {
					LOGGER.warn("Priority of task nb: " +i + " must be changed to osPriorityAboveNormal as " + priority + " not available in v1");
					tableModel.setValueAt("osPriorityAboveNormal", i, TabsConstants.TASK_PRIORITY_COLUMN);
					if(updatedTasks.isEmpty()) {
						updatedTasks += name;
					} else {
						updatedTasks += ", " + name;
					}
					popupNeeded = true;
				}
			}
			if (priority.contains("osPriorityHigh")) {
				if (!priority.equals("osPriorityHigh")) {
					LOGGER.warn("Priority of task nb: " +i + " must be changed to osPriorityHigh as " + priority + " not available in v1");
					tableModel.setValueAt("osPriorityHigh", i, TabsConstants.TASK_PRIORITY_COLUMN);
					if(updatedTasks.isEmpty()) {
						updatedTasks += name;
					} else {
						updatedTasks += ", " + name;
					}
					popupNeeded = true;
				}
			} 
			if (priority.contains("osPriorityRealtime")) {
				if (!priority.equals("osPriorityRealtime")) {
					LOGGER.warn("Priority of task nb: " +i + " must be changed to osPriorityRealtime as " + priority + " not available in v1");
					tableModel.setValueAt("osPriorityRealtime", i, TabsConstants.TASK_PRIORITY_COLUMN);
					if(updatedTasks.isEmpty()) {
						updatedTasks += name;
					} else {
						updatedTasks += ", " + name;
					}
					popupNeeded = true;
				}
			} 
		}
		
		// No dialog is shown here; the only lasting effect besides the table edits is the changed
		// flag.
		if (popupNeeded) {
			somethingWasChanged = true;
		}
	}
	
	/**
	 * Clamps every task's stack size against the configMINIMAL_STACK_SIZE parameter and its
	 * maximum. Both the parameter and each cell go through Integer.parseInt, so a non-numeric
	 * value throws NumberFormatException before any row is changed or shown.
	 */
	public void checkStackSize() {
		Parameter param = manager.getParam("configMINIMAL_STACK_SIZE");
		String minsize = param.getCurrentValue();
		int minimalStackSize = Integer.parseInt(minsize);

		boolean popupNeeded = false;
		String updatedTasks = "";
		
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel. getRowCount();
		for (int i=0; i<rowCount; i++) {
			String size = (String) tableModel.getValueAt(i, TabsConstants.TASK_STACK_SIZE_COLUMN);
			String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			int stackSize = Integer.parseInt(size);	
			LOGGER.warn(stackSize + " " + minimalStackSize);
			// A size below the minimum is raised to it. For example, with a minimum of 128, a row
			// holding 64 is set to the string "128".
			if (stackSize < minimalStackSize) {
				LOGGER.warn("Stack size of task nb: " +i + " must be updated (and increased)");				
				tableModel.setValueAt(minsize, i, TabsConstants.TASK_STACK_SIZE_COLUMN);	
				if(updatedTasks.isEmpty()) {
					updatedTasks += name;
				} else {
					updatedTasks += ", " + name;
				}
				popupNeeded = true;
			}
			// A size above the parameter's maximum is also replaced by the minimal size, not by
			// the maximum. The comparison uses the size parsed before any rewrite of this row.
			double maxStackSize = param.getMax();
			LOGGER.warn("max value is: " + maxStackSize);
			if (maxStackSize < stackSize ) {
				LOGGER.warn("Stack size of task nb: " +i + " must be updated (and decreased)");				
				tableModel.setValueAt(minsize, i, TabsConstants.TASK_STACK_SIZE_COLUMN);	
				if(updatedTasks.isEmpty()) {
					updatedTasks += name;
				} else {
					updatedTasks += ", " + name;
				}
				popupNeeded = true;
			}
		}
		// One warning dialog lists every adjusted task after the loop ends, and the changed flag
		// makes the next parameter write include the new sizes.
		if (popupNeeded) {
			somethingWasChanged = true;
			String textToDisplay = "As configMINIMAL_STACK_SIZE was changed, stack size(s) in the Tasks table updated accordingly!\nUpdated task(s): " + updatedTasks;
			String title = "Tasks table updated";
			
			// The owner window is set to NO_EXCLUDE so the modal warning blocks it.
			setParentModalExclusion(this.getOwnerWindow());
			GuiUtils.showOptionDialog(getOwnerWindow(),textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
		}
	}
	
	/**
	 * Copies the local table models into the tables held by the FreeRTOS instance; only save()
	 * calls this.
	 */
	private void updateTables() {
		LOGGER.debug("updateTables");
		freeRTOS.getThreadTable().update(threadTable.getModel());
		freeRTOS.getQueueTable().update(queueTable.getModel());
	}
	
	/**
	 * Fills the timer, mutex, recursive mutex, binary and counting semaphore tables from the
	 * sibling tabs. unselectOtherTables() needs all of them set.
	 */
	public void setTables() {
		LOGGER.debug("setTables");
		timerTable = freeRTOS.getTimerSemaphoreTab().getTimerTable();
		mutexTable = freeRTOS.getMutexesTab().getMutexTable();
		recursiveMutexTable = freeRTOS.getMutexesTab().getRecursiveMutexTable();
		binarySemaphoreTable = freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable();
		countingSemaphoreTable = freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable();
	}
	
	/**
	 * Builds a new panel each time it is called and stacks the tasks panel above the queues panel.
	 * This also creates the four buttons that the enable helpers and removeListeners() use.
	 */
	@Override
	public Component getUI() {
		LOGGER.debug("getUI");
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
      	tasksPanel = new JPanel();
		tasksPanel.setLayout(new BorderLayout());
		
		String tasksTableTitle = "Tasks";
		// An optional TasksTableTitle parameter overrides the default "Tasks" title; when it is
		// absent, getParam returns null and the default stays.
		Parameter param = manager.getParam("TasksTableTitle");
		if (param != null) {
			tasksTableTitle = param.getCurrentValue();
		}
		buildTasksPanel(threadTable, tasksTableTitle);

		queuesPanel = new JPanel();
		queuesPanel.setLayout(new BorderLayout());
		
		String queuesTableTitle = "Queues";
		buildQueuesPanel(queueTable, queuesTableTitle);	
		
		mainPanel.add(tasksPanel);
		mainPanel.add(queuesPanel);
		
		// Building the view is not an edit, so the changed flag is cleared even if a check earlier
		// set it.
		setSomethingWasChanged(false);
		return mainPanel;
	}
	
	/**
	 * Resets the tab to a single defaultTask whose stack size is the current
	 * configMINIMAL_STACK_SIZE and whose priority depends on the API. Both queues and the
	 * remaining tasks are removed.
	 */
	public void restoreTab() {
		// clear the queues + restore defaultTask in threads
		threadTable.removeAllItems();
		Parameter p = freeRTOS.getParamManager().getParam("configMINIMAL_STACK_SIZE");
		String stackSize = p.getCurrentValue();
		
		switch (FreeRTOS.apiInUse) {
        case "CMSIS_RTOS_V1":
        	threadTable.addItem("defaultTask", "osPriorityNormal", stackSize, "StartDefaultTask", "Default", "NULL", "Dynamic", "NULL", "NULL");        	
            break;

        case "CMSIS_RTOS_V2":
        	threadTable.addItem("defaultTask", "osPriorityNormal", stackSize, "StartDefaultTask", "Default", "NULL", "Dynamic", "NULL", "NULL");        	
            break;

        case "NATIVE":
        	threadTable.addItem("defaultTask", "1", stackSize, "StartDefaultTask", "Default", "NULL", "Dynamic", "NULL", "NULL");        	
            break;
        	
        // With an unknown API only an error is logged, so the thread table stays empty, and Delete
        // stays disabled.
        default:
            LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
            break;
		}
		
		queueTable.removeAllItems();
		
		// The flag must be set before apply() so that updateIPParameters() writes the cleared
		// queue and reset task parameters.
		setSomethingWasChanged(true);

		// call apply to ensure the changes are taken into account
		apply();
	}
	
	/**
	 * Queue variables are written under the "Queues" name and thread variables under "Threads".
	 */
	private void addVariablesToIP() {
		LOGGER.debug("addVariablesToIP");
		queueTable.addVariablesToIp(mwIp, "Queues");
		threadTable.addVariablesToIp(mwIp, "Threads");
	}
	
	/**
	 * The keys come from the FreeRTOS instance, and each table writes its parameters starting at
	 * its own key.
	 */
	private void updateIPParameters() {
		LOGGER.debug("updateIPParameters - " + somethingWasChanged);
		
        if (somethingWasChanged) {
			String tasksKey = freeRTOS.getFirstKeyForTasks();
			String queuesKey = freeRTOS.getFirstKeyForQueues();
					
			threadTable.updateParameters(mwIp, tasksKey);
			queueTable.updateParameters(mwIp, queuesKey);
		}
	}
	
	@Override
	public String getTabTitle() {
		LOGGER.debug("getTabTitle");
		return panelName;
	}
	
	@Override
	public int getTabIndex() {
		LOGGER.debug("getTabIndex: "+index );
		return index;
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		LOGGER.debug("stateChanged");
	}
	
	/**
	 * Sets up the task table's rendering, header popup and single-row selection, wraps the table
	 * in a titled scroll pane and adds the Add and Delete buttons. A null table leaves tasksPanel
	 * empty, and the thread buttons stay null.
	 */
	private void buildTasksPanel(AbstractTable table, String panelName) {
		if(table != null){	
			table.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			table.setPreferredScrollableViewportSize(tasksPanel.getMaximumSize());
			table.setOpaque(true);
			table.addTableHeaderPopupMenu();
			String firstColumnName = table.getColumnName(0);
			// The header toggle is disabled for the first column.
			table.setTableHeaderEnable(table.getColumn(firstColumnName),false);
			
			// add the mouse listener only if one from this tab is not already registered on the table
			LOGGER.debug("existingListeners before: " + table.getMouseListeners().length);
	        // Anonymous listeners declared in this class have class names such as
	        // "TasksAndQueuesTab$3", so a name containing the simple class name means a listener
	        // of this tab is already attached. Because getUI() can run more than once, this keeps
	        // a click from being handled twice.
	        String tabClassName = this.getClass().getSimpleName();
	        boolean listenerNeeded = true;
	        for (MouseListener listener : table.getMouseListeners()) {
	            String listenerClass = listener.getClass().getName();
	            if (listenerClass.contains(tabClassName)) {
	                listenerNeeded = false;
	                break;
	            }
	        }
	        if (listenerNeeded) {
	            table.addMouseListener(threadMouseListener);
				LOGGER.debug("threadMouseListener added");
	        }			
	        LOGGER.debug("existingListeners after: " + table.getMouseListeners().length);
        
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			STScrollPane sequenceScroll = new STScrollPane(table);
			TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, panelName,
					TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);
			sequenceScroll.setBorder(borderTemp);
			
			addThreadButton = new JButton("Add");
			addThreadButton.addActionListener(listenerForAddThread);	
			deleteThreadButton = new JButton ("Delete");
			deleteThreadButton.addActionListener(listenerForDeleteThread);
		
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			buttonPane.add(Box.createHorizontalGlue());
			buttonPane.add(addThreadButton);
			buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonPane.add(deleteThreadButton);	
			// Must run after both buttons exist, since it sets their enabled state.
			enableThreadButtons();
			
			tasksPanel.add(sequenceScroll, BorderLayout.CENTER);
			tasksPanel.add(buttonPane, BorderLayout.PAGE_END);
		}
	}
	
	/**
	 * Sets the minimum of configMAX_TASK_NAME_LEN to one more than the longest task name, and
	 * never below 2 because tableMax starts at 1. For example, with names "defaultTask" (11) and
	 * "myTask02" (8), the minimum becomes 12. The old minimum is only logged.
	 */
	private void adjustMinimumTaskLength() {
		RefParameter refParam = mwIp.getRefParameter("configMAX_TASK_NAME_LEN"); 
		double min = refParam.getMin();
		LOGGER.debug("adjustMinimumTaskLength: Min value for configMAX_TASK_NAME_LEN: " + min);
		
		int tableMax = 1;
		
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel. getRowCount();
		for (int i=0; i<rowCount; i++) {
			String taskName = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
			int len= taskName.length();
			LOGGER.debug("taskName: " + taskName + " length: " + len);

			if (len> tableMax) {
				tableMax = len;
			}
		}
		
		refParam.setMin(1+tableMax);
		double newMin = refParam.getMin();
		LOGGER.debug("New min value for configMAX_TASK_NAME_LEN: " + newMin);
	}
	
	/**
	 * Passes the thread table to the FreeRTOS instance, which sets the priority limit from it.
	 */
	public void adjustMaxPriority() {
		freeRTOS.adjustMaxPriority(threadTable);
	}
	
	/**
	 * Delete is enabled only when more than one task exists. Together with the selectedRow > 0
	 * test in the delete listener, this keeps the first task from being removed.
	 */
	private void enableThreadButtons() {
		int rowCount = (threadTable.getModel()).getRowCount();
		boolean enableDeleteButton = rowCount > 1;
		deleteThreadButton.setEnabled(enableDeleteButton);
		addThreadButton.setEnabled(true);
	}	
	
	/**
	 * Used when the task table becomes empty, so the name length limit no longer depends on
	 * removed names.
	 */
	private void resetMinimumTaskLength() {
		RefParameter refParam = mwIp.getRefParameter("configMAX_TASK_NAME_LEN"); 
		refParam.setMin(1);
		double min = refParam.getMin();
		LOGGER.debug("min value for configMAX_TASK_NAME_LEN reset to: " + min);
	}
	
	/**
	 * Puts the configMAX_PRIORITIES minimum back to 4 once no task is left.
	 */
	private void resetMinimumPriority() {
		RefParameter refParam = mwIp.getRefParameter("configMAX_PRIORITIES"); 
		refParam.setMin(4);
		double min = refParam.getMin();
		LOGGER.debug("min value for configMAX_PRIORITIES reset to: " + min);
	}
	
	/**
	 * Clears the selection in every table except the kind that was clicked, so only one row is
	 * selected across the tabs. The mutex, recursive mutex and binary semaphore tables are cleared
	 * together under the BinarySemaphoreTable test.
	 */
	void unselectOtherTables(AbstractTable currentTable) {
		if (!(currentTable instanceof ThreadTable)) {
			threadTable.clearSelection();
		}		
		
		if (!(currentTable instanceof QueueTable)) {
			queueTable.clearSelection();
		}
		
		if (!(currentTable instanceof TimerTable)) {
			timerTable.clearSelection();
		}		
		
		if (!(currentTable instanceof BinarySemaphoreTable)) {
			mutexTable.clearSelection();
			recursiveMutexTable.clearSelection();
			binarySemaphoreTable.clearSelection();
		}
		
		if (!(currentTable instanceof CountingSemaphoreTable)) {
			countingSemaphoreTable.clearSelection();
		}		
	} 
	
	/******* TASKS TABLE: Mouse and associated Action listeners *********/
	
	/** Listener for the add tasks table button */
	private ActionListener listenerForAddThread = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Prepares default values for a new task, opens the add dialog and, if the user
			// confirms, appends the row and runs the full edit path that ends in apply().
			LOGGER.debug("listenerForAddThread: ");
			
			Vector<Object> values;
			
			// For example, with three rows the suffix starts at "04" and moves past any myTaskNN
			// name that is already taken.
			String threadSuffix =  getValidThreadSuffix();

			String threadName = "myTask" + threadSuffix;
			Parameter p = manager.getParam("configMINIMAL_STACK_SIZE");
			String size = p.getCurrentValue();
			
			// create a Vector to store the default values of a new thread, which differs functionally speaking according to the cmsis layer in use 
			values = new Vector<>();
			values.add(threadName);
			// Each API gets its own default priority: osPriorityIdle for V1, osPriorityLow for V2
			// and "1" for NATIVE. An unknown API logs an error and gets "0".
			switch (FreeRTOS.apiInUse) {
                case "CMSIS_RTOS_V1":
                	values.add("osPriorityIdle");
                    break;

                case "CMSIS_RTOS_V2":
    				values.add("osPriorityLow");
                    break;

                case "NATIVE":
    				values.add("1");
                    break;
                	
                default:
                    LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
                    values.add("0");
                    break;
			}
			values.add(size);
			values.add("StartTask" + threadSuffix);
			values.add("Default");
			values.add("NULL");
			
			// When MEMORY_ALLOCATION is only static, the new task defaults to Static with buffer
			// and control block names built from its name, such as "myTask04Buffer"; otherwise it
			// is Dynamic with "NULL" for both.
			if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)) {
				values.add("Static");
				values.add(threadName + "Buffer");
				values.add(threadName + "ControlBlock");
			} else {
				values.add("Dynamic");
				values.add("NULL");
				values.add("NULL");
			}
			
        	// this is the add thread dialog
			EditThreadDialog dialogWindows = new EditThreadDialog(TasksAndQueuesTab.this, getOwnerWindow(), "New Task", values, manager);			

			try {
				// Results are read only when the dialog reports that the user chose to add;
				// otherwise nothing changes.
				if (dialogWindows.isAddFlag()) {					
					String name = dialogWindows.getThreadName();
					String priority = dialogWindows.getThreadPriority();
					String stackSize = dialogWindows.getThreadStackSize();
					String startFunction= dialogWindows.getThreadFunction();
					String option = dialogWindows.getCodegenOption();
					String parameters = dialogWindows.getParameters();

					String allocationOption = dialogWindows.getAllocationOption();
					String buffer = dialogWindows.getBuffer();
					String controlBlock = dialogWindows.getControlBlock();
										
					threadTable.addItem(name,priority,stackSize,startFunction,option, parameters, allocationOption, buffer, controlBlock);
					threadTable.revalidate();
					
					// mark the tab as modified
					somethingWasChanged = true;
					
					// ensure the min value for the task name length and the max priority are consistent
					adjustMinimumTaskLength();					
					// Limits are adjusted after the row is added so they include the new name and
					// priority, and before apply() writes the parameters.
					adjustMaxPriority();
					
					// refresh the footprint status
					freeRTOS.updateFootprintStatus();
					
					// notify the mainframe of the change
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}
			} catch (Exception e) {
		        LOGGER.error("Exception due to the closing of the window");
			}
			// Runs whether or not a task was added, and also after a caught exception, so the
			// Delete state always matches the row count.
			enableThreadButtons();
		}
	};
	
	/** Listener for the delete tasks table button */
	private ActionListener listenerForDeleteThread = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug("listenerForDeleteThread: ");

			String textToDisplay = "The selected thread will be deleted! ";
			String title = "Delete thread warning: " ;
			// getSelectedRow gives -1 with no selection, so the test below ignores both that case
			// and the first row.
			final int selectedRow = threadTable.getSelectedRow();
			
			// the first row (default task) cannot be deleted
			if (selectedRow > 0) {
			    setParentModalExclusion(getOwnerWindow());
				int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title ,JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
				// Any answer other than OK, including closing the dialog, leaves the table
				// unchanged.
				if (answer == JOptionPane.OK_OPTION){
					threadTable.removeItem(selectedRow);
					threadTable.revalidate();
					
					// mark the tab as modified
					somethingWasChanged = true;
					
					// refresh the footprint status
					freeRTOS.updateFootprintStatus();
					
					// notify the mainframe of the change
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}		
				
				enableThreadButtons();
	
				// The limits are recomputed even when the user cancelled; with no rows left they
				// go back to their base values.
				if (threadTable.getModel().getRowCount() == 0) {
					resetMinimumTaskLength();
					resetMinimumPriority();
				} else {
					// keep the task name length and priority limits consistent with the table
					adjustMinimumTaskLength();
					adjustMaxPriority();
				}
			}
		}
	};
	
	/* Thread Mouse listener */	
	private MouseAdapter threadMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(final MouseEvent mouseEvent) {
			
			LOGGER.debug("threadMouseListener: mouseEvent = " +mouseEvent.paramString() + " " + mouseEvent.getWhen());
			// Skips a click whose timestamp equals the last one handled by either mouse listener.
			if (lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
				LOGGER.debug("Event already handled. Skipped.");
			} else {
				lastMouseEvent = mouseEvent; // update the static value

				// Only left-button clicks are handled: one click clears selections in the other
				// tables, and a double click opens the edit dialog for the selected row.
				if(mouseEvent.getButton() == MouseEvent.BUTTON1) {
					if (mouseEvent.getClickCount() == 1) {		
						LOGGER.debug("threadMouseListener: ONE CLICK");
						unselectOtherTables(threadTable);
					} else if (mouseEvent.getClickCount() == 2) {
					    LOGGER.debug("threadMouseListener: DOUBLE CLICK");
					    int selectedRow = threadTable.getSelectedRow();
					    // A double click outside any row leaves no selection, so nothing is
					    // edited.
					    if (selectedRow < 0) return; // no row selected: nothing to edit
						Vector<Object> rowValues = new Vector<>();
						TableModel tableModel = threadTable.getModel();
						int columnCount = tableModel.getColumnCount();
						for(int index = 0; index < columnCount; index++){
							Object currentObject = tableModel.getValueAt(selectedRow, index);
							// Every cell is passed to the dialog as a string via toString.
							rowValues.add(currentObject.toString());
						}

						// this is the edit thread dialog
						EditThreadDialog dialogWindows = new EditThreadDialog(TasksAndQueuesTab.this, getOwnerWindow(), "Edit Task", rowValues, manager, tableModel, selectedRow);						
						try {
							if (dialogWindows.isAddFlag()) {					
								String name = dialogWindows.getThreadName();
								String priority = dialogWindows.getThreadPriority();
								String stackSize = dialogWindows.getThreadStackSize();
								String startFunction= dialogWindows.getThreadFunction();
								String option = dialogWindows.getCodegenOption();
								String parameters = dialogWindows.getParameters();
								
								String allocationOption = dialogWindows.getAllocationOption();
								String buffer = dialogWindows.getBuffer();
								String controlBlock = dialogWindows.getControlBlock();
								
								// editItem reports whether any value differs, and only a real
								// difference flags the tab, fires the event and calls apply().
								boolean changed = threadTable.editItem(selectedRow, name,priority,stackSize,startFunction,option, parameters, allocationOption, buffer, controlBlock);
								
								// only when the row was actually modified
								if (changed) {
									LOGGER.debug("CHANGED: " + name + " " + priority + " " + stackSize + " " + startFunction + " " + option);									
									threadTable.revalidate();

									// mark the tab as modified
									somethingWasChanged = true;
									
									// notify the mainframe of the change
									MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
									
									// refresh the footprint status
									freeRTOS.updateFootprintStatus();
									apply();
								}

								// keep the task name length and priority limits consistent with the table
								adjustMinimumTaskLength();
								// The limits are recomputed after every confirmed edit, whether or
								// not the row changed.
								adjustMaxPriority();
							}
						} catch (Exception e) {
					        LOGGER.error("Exception due to the closing of the window");
						}
					}
				}
			}
		}
		
	};
	
	/******* QUEUE TABLE: Mouse and associated Action listeners *********/
	
	/** Listener for the add queue table button */
	private ActionListener listenerForAddQueue = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			LOGGER.debug("listenerForAddQueue: ");
			
			Vector<Object> values;
			// For example, with two queues the name starts at "myQueue03" and moves up past any
			// name already present.
			String queueName = getValidQueueName();

			// create a Vector to store the values
			values = new Vector<>();
			values.add(queueName);
			// A new queue defaults to 16 entries of type uint16_t, and its allocation defaults
			// follow the same MEMORY_ALLOCATION rule as tasks.
			values.add("16");
			values.add("uint16_t");
			
			// get allocation default value
			if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)) {
				values.add("Static");
				values.add(queueName + "Buffer");
				values.add(queueName + "ControlBlock");
			} else {
				values.add("Dynamic");
				values.add("NULL");
				values.add("NULL");
			}
			
			EditQueueDialog dialogWindows = new EditQueueDialog(TasksAndQueuesTab.this, getOwnerWindow(), "New Queue", values);
	
			try {
				// As with tasks, a new row is added only when the dialog reports that the user
				// chose to add.
				if (dialogWindows.isAddFlag()) {					
					String name = dialogWindows.getQueueName();
					String size = dialogWindows.getQueueSize();
					String type = dialogWindows.getQueueType();
					
					String allocationOption = dialogWindows.getAllocationOption();
					String buffer = dialogWindows.getBuffer();
					String controlBlock = dialogWindows.getControlBlock();
										
					queueTable.addItem(name,size, type, allocationOption, buffer, controlBlock);					
					queueTable.revalidate();

					// mark the tab as modified
					somethingWasChanged = true;
					
					// refresh the footprint status
					freeRTOS.updateFootprintStatus();
					
					// notify the mainframe of the change
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}
			} catch (Exception e) {
		        LOGGER.error("Exception due to the closing of the window");
			}
			enableQueueButtons();
		}	
	};
	
	/** Listener for the delete queue table button */
	private ActionListener listenerForDeleteQueue = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug("listenerForDeleteQueue: ");
			
			String textToDisplay = "The selected queue will be deleted! ";
			String title ="Delete queue warning: " ;
			final int selectedRow = queueTable.getSelectedRow();

			// Unlike tasks, any selected queue may be deleted, including the first one.
			if (selectedRow!= -1) {
			    setParentModalExclusion(getOwnerWindow());
				int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title,JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
				if (answer == JOptionPane.OK_OPTION){
					queueTable.removeItem(selectedRow);
					queueTable.revalidate();
					
					// mark the tab as modified
					somethingWasChanged = true;
					
					// refresh the footprint status
					freeRTOS.updateFootprintStatus();
					
					// notify the mainframe of the change
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					apply();
				}
				// Runs after any answer, so Delete is disabled and shows a tooltip as soon as the
				// last queue is removed.
				enableQueueButtons();
			}
		}		
	};
	
	/* Queue Mouse listener */
	private MouseAdapter queueMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent mouseEvent) {
			LOGGER.debug("queueMouseListener: mouseEvent = " +mouseEvent.paramString() + " " + mouseEvent.getWhen());
			
			// Uses the same shared timestamp check as the thread listener, so one click is not
			// handled by both.
			if (lastMouseEvent != null && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
				LOGGER.debug("Event already handled. Skipped.");
			} else {
				lastMouseEvent = mouseEvent; // update the static value

				if(mouseEvent.getButton() == MouseEvent.BUTTON1) {
					
					if (mouseEvent.getClickCount() == 1) {             
						LOGGER.debug("queueMouseListener: ONE CLICK");
						unselectOtherTables(queueTable);
					} else if (mouseEvent.getClickCount() == 2) {
					    LOGGER.debug("queueMouseListener: DOUBLE CLICK");
					    int selectedRow = queueTable.getSelectedRow();
						// if one of the lines of the table is selected, get the data to display and launch the dialog
						if (selectedRow >= 0) {
							// The selected row is copied as strings, and the dialog also receives
							// the model and row index.
							Vector<Object> rowValues = new Vector<>();
							TableModel tableModel = queueTable.getModel();
							int columnCount = tableModel.getColumnCount();
							for(int index = 0; index < columnCount; index++){
								Object currentObject = tableModel.getValueAt(selectedRow, index);
								rowValues.add(currentObject.toString());
							}					
							EditQueueDialog dialogWindows = new EditQueueDialog(TasksAndQueuesTab.this, getOwnerWindow(), "Edit Queue", rowValues, tableModel, selectedRow);
							try {
								if (dialogWindows.isAddFlag()) {					
									String name = dialogWindows.getQueueName();
									String size = dialogWindows.getQueueSize();
									String type = dialogWindows.getQueueType();
									
									String allocationOption = dialogWindows.getAllocationOption();
									String buffer = dialogWindows.getBuffer();
									String controlBlock = dialogWindows.getControlBlock();
									
									boolean changed =  queueTable.editItem(selectedRow,name,size, type, allocationOption, buffer, controlBlock);
															
									// only when the row was actually modified
									if (changed) {
										LOGGER.debug("CHANGED: " + name + " " + size + " " + type);
										queueTable.revalidate();
										
										// mark the tab as modified
										somethingWasChanged = true;
										
										// notify the mainframe of the change
										MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
										
										// refresh the footprint status
										freeRTOS.updateFootprintStatus();
										apply();
									}
								}
							} catch (Exception e) {
						        LOGGER.error("Exception due to the closing of the window");
							}
						}						
					}
				}
			}
		}
	};

	/**
	 * Queue counterpart of buildTasksPanel(), with the same listener check, layout and button
	 * wiring but using queuesPanel and the queue listeners.
	 */
	private void buildQueuesPanel(AbstractTable table, String panelName) {		
		if(table != null){	
			table.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			table.setPreferredScrollableViewportSize(queuesPanel.getMaximumSize());
			table.setOpaque(true);
			table.addTableHeaderPopupMenu();
			String firstColumnName = table.getColumnName(0);
			table.setTableHeaderEnable(table.getColumn(firstColumnName),false);
			// add the mouse listener only if one from this tab is not already registered on the table
			LOGGER.debug("existingListeners before: " + table.getMouseListeners().length);
	        String tabClassName = this.getClass().getSimpleName();
	        boolean listenerNeeded = true;
	        for (MouseListener listener : table.getMouseListeners()) {
	            String listenerClass = listener.getClass().getName();
	            if (listenerClass.contains(tabClassName)) {
	                listenerNeeded = false;
	                break;
	            }
	        }
	        if (listenerNeeded) {
	            table.addMouseListener(queueMouseListener);
				LOGGER.debug("queueMouseListener added");
	        }			
	        LOGGER.debug("existingListeners after: " + table.getMouseListeners().length);			
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
			STScrollPane sequenceScroll = new STScrollPane(table);
			TitledBorder borderTemp = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, panelName,
					TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);
			sequenceScroll.setBorder(borderTemp);
			
			addQueueButton = new JButton("Add");
			addQueueButton.addActionListener(listenerForAddQueue);
			deleteQueueButton = new JButton ("Delete");
			deleteQueueButton.addActionListener(listenerForDeleteQueue);
		
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			buttonPane.add(Box.createHorizontalGlue());		
			buttonPane.add(addQueueButton);
			buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonPane.add(deleteQueueButton);	
			enableQueueButtons();
			
			queuesPanel.add(sequenceScroll, BorderLayout.CENTER);
			queuesPanel.add(buttonPane, BorderLayout.PAGE_END);
		}

	}
	/**
	 * Delete is enabled as soon as one queue exists; an empty table gets a tooltip saying why the
	 * button is disabled.
	 */
	private void enableQueueButtons() {
		int rowCount = (queueTable.getModel()).getRowCount();
		boolean enableDeleteButton = rowCount > 0;
		deleteQueueButton.setEnabled(enableDeleteButton);
		addQueueButton.setEnabled(true);
		if (enableDeleteButton) {
			deleteQueueButton.setToolTipText("");
		} else {
			deleteQueueButton.setToolTipText("The queues table is empty!");
		}
	}
	
	/**
	 * Returns a suffix (at least two digits) for a new thread name
	 * that is not already used in the tasks table.
	 */
	protected String getValidThreadSuffix() {
		// Starts at the row count plus one, zero-padded below 10, and counts up until no task name
		// matches "myTask" plus the suffix, ignoring case. For example, with rows defaultTask,
		// myTask02 and myTask04, it tries "04", finds it, then tries "05" and returns it. An empty
		// table returns "01" at once.
		boolean foundInTable = false;
		boolean goOn = true;
		
		TableModel tableModel = threadTable.getModel();
		int rowCount = tableModel. getRowCount();

		int rowNumber = rowCount + 1;
				
		String threadSuffix;
		
		if (rowNumber < 10) {
			threadSuffix = "0" + rowNumber;
		} else {
			threadSuffix = Integer.toString(rowNumber);
		}


		while (goOn) {
			// search among the current task names whether the name has already been used
			for (int i=0; i < rowCount; i++) {

				String name = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);

				// The loop below re-sets foundInTable on each row, so each pass starts its search
				// afresh.
				foundInTable = name.equalsIgnoreCase("myTask" + threadSuffix);
				if (foundInTable) {
					// break the for loop, no need to search further as the value has been found
					break;
				}				
			}

			// finish the search if nothing has been found for the current suffix value
			if (foundInTable) {
				rowNumber++;
				if (rowNumber < 10) {
					threadSuffix = "0" + rowNumber;
				} else {
					threadSuffix = Integer.toString(rowNumber);
				}
			} else {
				goOn = false;
			}	
		}

		return threadSuffix;
	}
	
	/**
	 * Returns a name for a new queue that is not already used in the queues table.
	 */
	protected String getValidQueueName() {
		// Same search as getValidThreadSuffix() but on the queue name column, and it returns the
		// full name. For example, with myQueue01 and myQueue02, the first try is "myQueue03". An
		// empty table returns "myQueue01".
		boolean foundInTable = false;
		boolean goOn = true;
		
		TableModel tableModel = queueTable.getModel();
		int rowCount = tableModel. getRowCount();

		int rowNumber = rowCount + 1;
				
		String queueName;
		
		if (rowNumber < 10) {
			queueName = "myQueue0" + rowNumber;
		} else {
			queueName = "myQueue" + rowNumber;
		}

		while (goOn) {
			// search among the current queue names whether the name has already been used
			for (int i=0; i<rowCount; i++) {

				String name = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_NAME_COLUMN);

				foundInTable = queueName.equalsIgnoreCase(name);
				if (foundInTable) {
					// break the for loop, no need to search further as the value has been found
					break;
				}				
			}

			// finish the search if nothing has been found for the current name
			if (foundInTable) {
				rowNumber++;
				if (rowNumber < 10) {
					queueName = "myQueue0" + rowNumber;
				} else {
					queueName = "myQueue" + rowNumber;
				}
			} else {
				goOn = false;
			}	
		}
		return queueName;
	}
	
	/**
	 * Detaches every listener this tab added. It needs the buttons from getUI(); until then they
	 * are null and the first call throws.
	 */
	protected void removeListeners() {
		LOGGER.debug("removeListeners");

		// Thread listeners to be removed 
		addThreadButton.removeActionListener(listenerForAddThread);
		deleteThreadButton.removeActionListener(listenerForDeleteThread);
		threadTable.removeMouseListener(threadMouseListener);

		// Queue listeners to be removed 
		addQueueButton.removeActionListener(listenerForAddQueue);
		deleteQueueButton.removeActionListener(listenerForDeleteQueue);
		queueTable.removeMouseListener(queueMouseListener);	
	}

    /**
     * With NO_EXCLUDE the window takes part in modality, so a modal dialog shown next blocks it.
     */
    private void setParentModalExclusion(Window parentWindow) {
        parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
    }
    
	/**
	 * Flags the tab as changed and converts every Static task and queue back to Dynamic, so the
	 * next apply writes the new allocation.
	 */
	public void updateStaticObjects() {
        somethingWasChanged = true;
        updateStaticThreads();
        updateStaticQueues();
    }
	
    /**
     * A Static task becomes Dynamic with "NULL" buffer and control block, and its stack size is
     * reset to the current configMINIMAL_STACK_SIZE.
     */
    private void updateStaticThreads() {
		TableModel tableModel = threadTable.getModel();
        int rowCount = tableModel.getRowCount();
		for (int rowIndex=0; rowIndex < rowCount; rowIndex++){
			String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);
			if (allocation.equals("Static")) {
			    tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);			
			    tableModel.setValueAt("NULL", rowIndex, TabsConstants.TASK_BUFFER_COLUMN);	
			    tableModel.setValueAt("NULL", rowIndex, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);	
                Parameter p = manager.getParam("configMINIMAL_STACK_SIZE");
                String size = p.getCurrentValue();
                tableModel.setValueAt(size, rowIndex, TabsConstants.TASK_STACK_SIZE_COLUMN);	
			}
		}
    }
    
    /**
     * Like the task version, except the queue size is kept.
     */
    private void updateStaticQueues() {
        TableModel tableModel = queueTable.getModel();
        int rowCount = tableModel.getRowCount();
        for (int rowIndex=0; rowIndex < rowCount; rowIndex++){
            String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);
            if (allocation.equals("Static")) {
                tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);          
                tableModel.setValueAt("NULL", rowIndex, TabsConstants.QUEUE_BUFFER_COLUMN); 
                tableModel.setValueAt("NULL", rowIndex, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN); 
            }
        }
    }
    
    /**
     * Flags the tab as changed and converts every Dynamic task and queue to Static with names
     * derived from the row.
     */
    public void updateDynamicObjects() {
        somethingWasChanged = true;
        updateDynamicThreads();
        updateDynamicQueues();
    }
    
    /**
     * For example, a Dynamic task "defaultTask" becomes Static with buffer "defaultTaskBuffer" and
     * control block "defaultTaskControlBlock"; its stack size is left as it is.
     */
    private void updateDynamicThreads() {
        TableModel tableModel = threadTable.getModel();
        int rowCount = tableModel.getRowCount();
        for (int rowIndex=0; rowIndex < rowCount; rowIndex++){
            String rowName = (String) tableModel.getValueAt(rowIndex, TabsConstants.TASK_NAME_COLUMN);
            String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);
            if (allocation.equals("Dynamic")) {
                tableModel.setValueAt("Static", rowIndex, TabsConstants.TASK_ALLOCATION_COLUMN);           
                tableModel.setValueAt(rowName + "Buffer", rowIndex, TabsConstants.TASK_BUFFER_COLUMN); 
                tableModel.setValueAt(rowName + "ControlBlock", rowIndex, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);   
                            
                // log the RAM size of the MCU
                int ramSize = MxSystem.getMxMcu().getRam();
                // The MCU RAM size is read and logged for each converted task; it does not affect
                // the table.
                LOGGER.debug("RAM SIZE: " + ramSize);
            }
        }
    }
    
    /**
     * A Dynamic queue becomes Static with buffer and control block names built from the queue
     * name, such as "myQueue01Buffer".
     */
    private void updateDynamicQueues() {
        TableModel tableModel = queueTable.getModel();
        int rowCount = tableModel.getRowCount();
        for (int rowIndex=0; rowIndex < rowCount; rowIndex++){
            String queueName = (String) tableModel.getValueAt(rowIndex, TabsConstants.QUEUE_NAME_COLUMN);
            String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);
            if (allocation.equals("Dynamic")) {
                tableModel.setValueAt("Static", rowIndex, TabsConstants.QUEUE_ALLOCATION_COLUMN);           
                tableModel.setValueAt(queueName + "Buffer", rowIndex, TabsConstants.QUEUE_BUFFER_COLUMN);   
                tableModel.setValueAt(queueName + "ControlBlock", rowIndex, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN); 
            }
        }
    }

}
