/*
 * Builds a read-only table of the heap bytes taken by each FreeRTOS object whose allocation option
 * is Dynamic, grouped into tasks, queues, timers, and mutexes with semaphores, followed by a
 * summary against configTOTAL_HEAP_SIZE. Every size comes from the FreeRTOS window, and this tab
 * only sums and displays it. getUI wraps the one shared model in a table and fills it, and
 * updateGUI rebuilds every row from scratch on each call. restoreTab has the window update its
 * footprint status first, then refreshes the rows. The Heap used row comes from the window's own
 * total, not from the category totals computed here.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.util.Properties;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * FreeRTOS Heap Usage Tab: the heap used by each Dynamic object and by the FreeRTOS
 * internal ones, per category, against configTOTAL_HEAP_SIZE
 * 
 */
public class FootprintTab implements ParamTabInterface {

	private final static Logger LOGGER = Logger.getLogger(FootprintTab.class.getName());
	
	/** heap status: false when the heap in use exceeds configTOTAL_HEAP_SIZE */
	public static boolean footprintOK = true;
	
	/**
	 * Objects are listed and counted only when their allocation option equals this string exactly.
	 * Calling equals on the constant means a null option counts as not Dynamic.
	 */
	private static final String DYNAMIC = "Dynamic";
	
	private String windowName;
	private int index;
	private FreeRTOS freeRTOS;
	
	/**
	 * Every table built by getUI shares this model, so refilling it updates each table. Sizes are
	 * stored as decimal Strings, and cells cannot be edited in place.
	 */
	private DefaultTableModel footprintModel = new DefaultTableModel(new Object[] {"Name", "Description", "Heap Usage (Bytes)"}, 0) {
		private static final long serialVersionUID = 2319652117207465301L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	/**
	 * constructor
	 * @param windowName
	 * @param index : index of the tab in the freertos window
	 * @param freeRTOS : freeRTOS window, use to get the heap figures
	 */
	public FootprintTab(String windowName, int index, FreeRTOS freeRTOS) {
		
		LOGGER.debug("FootprintTab (constructor)");
		this.windowName = windowName;
		this.index = index;
		this.freeRTOS = freeRTOS;
	}
	
	/**
	 * get tab index
	 */
	@Override
	public int getTabIndex() {
		
		LOGGER.debug("getTabIndex: " + index);
		return index;
	}

	/**
	 * get tab title
	 */
	@Override
	public String getTabTitle() {
		LOGGER.debug("getTabTitle");
		return windowName;
	}

	/**
	 * get tab main panel
	 */
	@Override
	public Component getUI() {
		
		// Each call creates a new JTable over the same model, which updateGUI then fills.
		JTable table = new JTable(footprintModel);
		// DefaultTableModel reports Object as the class of every column, so this renderer draws
		// all three columns.
		table.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
		STScrollPane scroll = new STScrollPane(table);
		TitledBorder border = BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, TabsConstants.FOOTPRINT_TAB_NAME,
				TitledBorder.LEFT, TitledBorder.TOP, TabsConstants.TITLE_FONT);
		scroll.setBorder(border);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scroll, BorderLayout.CENTER);
		
		// The table is filled before the panel is returned, so it shows current figures on first
		// display.
		updateGUI();
		return mainPanel;
	}
	
	public int getTotalHeapSizeInUse() {
		return freeRTOS.getTotalHeapSizeInUse();
	}

	/**
	 * computes again the heap used by each category of objects and the summary
	 */
	public void updateGUI() {
		LOGGER.debug("updateGUI");
		// Clearing first keeps repeated refreshes from appending a second copy of every row.
		footprintModel.setRowCount(0);
		
		int tasksTotal = 0;
		addCategory(Properties.CATEGORY_TASKS);
		// Tasks whose option is not Dynamic get no row and add nothing to the total.
		for (int i = 0; i < freeRTOS.getTasksCount(); i++) {
			if (DYNAMIC.equals(freeRTOS.getTaskAllocationOption(i))) {
				tasksTotal += addRow(freeRTOS.getTaskName(i), "", freeRTOS.heapSizeForOneUserTask(i));
			}
		}
		// The idle task is always listed and added to the tasks total, whatever the user tasks
		// are.
		tasksTotal += addRow(Properties.DISPLAY_NAME_IDLE_TASK, "", freeRTOS.heapSizeForIdleTask());
		// The return value of a total row is ignored, so totals never count twice.
		addRow(Properties.TOTAL_AMOUNT_FOR_TASKS, "", tasksTotal);
		
		int queuesTotal = 0;
		addCategory(Properties.CATEGORY_QUEUES);
		for (int i = 0; i < freeRTOS.getQueuesCount(); i++) {
			if (DYNAMIC.equals(freeRTOS.getQueueOption(i))) {
				queuesTotal += addRow(freeRTOS.getQueueName(i), "", freeRTOS.heapSizeForOneUserQueue(i));
			}
		}
		addRow(Properties.TOTAL_AMOUNT_FOR_QUEUES, "", queuesTotal);
		
		int timersTotal = 0;
		addCategory(Properties.CATEGORY_TIMERS);
		// With timers unused, the category still shows its header and a total row of 0, but no
		// timer, timer-task or timer-queue rows.
		if (freeRTOS.useTimers()) {
			for (int i = 0; i < freeRTOS.getTimersCount(); i++) {
				if (DYNAMIC.equals(freeRTOS.getTimerAllocationOption(i))) {
					// heapSizeForUserTimers takes no index, so every Dynamic timer is shown with
					// the same figure.
					timersTotal += addRow(freeRTOS.getTimerName(i), "", freeRTOS.heapSizeForUserTimers());
				}
			}
			timersTotal += addRow(Properties.DISPLAY_NAME_TIMER_TASK, "", freeRTOS.heapSizeForTimerTask());
			timersTotal += addRow(Properties.DISPLAY_NAME_TIMER_QUEUE, "", freeRTOS.heapSizeForTimerQueue());
		}
		addRow(Properties.TOTAL_AMOUNT_FOR_TIMERS, "", timersTotal);
		
		int mutexesTotal = 0;
		addCategory(Properties.CATEGORY_MUTEXES);
		for (int i = 0; i < freeRTOS.getMutexesCount(); i++) {
			if (DYNAMIC.equals(freeRTOS.getMutexOption(i))) {
				// All four mutex and semaphore kinds use the one constant size and feed one total.
				// For example, three Dynamic objects at 88 bytes give 264.
				mutexesTotal += addRow(freeRTOS.getMutexName(i), Properties.DESCRIPTION_USER_MUTEX, TabsConstants.FOOTPRINT_MUTEX);
			}
		}
		for (int i = 0; i < freeRTOS.getRecursiveMutexesCount(); i++) {
			if (DYNAMIC.equals(freeRTOS.getRecursiveMutexOption(i))) {
				mutexesTotal += addRow(freeRTOS.getRecursiveMutexName(i), Properties.DESCRIPTION_USER_RECURSIVE_MUTEX, TabsConstants.FOOTPRINT_MUTEX);
			}
		}
		for (int i = 0; i < freeRTOS.getBinarySemaphoresCount(); i++) {
			if (DYNAMIC.equals(freeRTOS.getBinarySemaphoreOption(i))) {
				mutexesTotal += addRow(freeRTOS.getBinarySemaphoreName(i), Properties.DESCRIPTION_USER_BINARY_SEMAPHORE, TabsConstants.FOOTPRINT_MUTEX);
			}
		}
		for (int i = 0; i < freeRTOS.getCountingSemaphoresCount(); i++) {
			if (DYNAMIC.equals(freeRTOS.getCountingSemaphoreOption(i))) {
				mutexesTotal += addRow(freeRTOS.getCountingSemaphoreName(i), Properties.DESCRIPTION_USER_COUNTING_SEMAPHORE, TabsConstants.FOOTPRINT_MUTEX);
			}
		}
		addRow(Properties.TOTAL_AMOUNT_FOR_MUTEXES_AND_SEMAPHORES, "", mutexesTotal);
		
		int totalHeapSize = freeRTOS.getConfigTotalHeapSize();
		int used = getTotalHeapSizeInUse();
		addCategory(Properties.CATEGORY_SUMMARY);
		// The description column of this row shows the heap scheme.
		addRow("configTOTAL_HEAP_SIZE", freeRTOS.getHeapScheme(), totalHeapSize);
		addRow("Heap used", "", used);
		// The remainder is not clamped, so it goes negative once the heap in use exceeds the
		// configured size. For example, 15360 - 2212 = 13148.
		addRow("Heap remaining", "", totalHeapSize - used);
	}

	/**
	 * A header row with blank description and size cells, placed before each category's rows.
	 */
	private void addCategory(String category) {
		footprintModel.addRow(new Object[] {category, "", ""});
	}

	/**
	 * The size is returned so callers can add it to their running category total.
	 */
	private int addRow(String name, String description, int size) {
		footprintModel.addRow(new Object[] {name, description, Integer.toString(size)});
		return size;
	}

	/**
	 * refresh after a restore of the default configuration
	 */
	public void restoreTab() {
		LOGGER.debug("restoreTab");
		// The footprint status is refreshed before the rows are rebuilt.
		freeRTOS.updateFootprintStatus();
		updateGUI();
	}
}
