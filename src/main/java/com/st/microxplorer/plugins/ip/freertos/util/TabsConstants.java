package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Constants for the FreeRTOS plug-in tabs. */
public final class TabsConstants {

  /** Title of the Heap Usage tab. */
  public static final String FOOTPRINT_TAB_NAME = "FreeRTOS Heap Usage";

  /** HEAP_NUMBER user parameter value. */
  public static final String HEAP_NUMBER_PARAMETER = "HEAP_NUMBER";

  /** MPU settings tab title. */
  public static final String MPU_SETTINGS_TAB_NAME = " MPU Settings";

  /** First tab added. */
  public static final String FIRST_ADDED_TAB_REF_PARAMETER = "FirstAddedTab";

  /** Second tab added. */
  public static final String SECOND_ADDED_TAB_REF_PARAMETER = "SecondAddedTab";

  /** Tasks identifiers. */
  public static final String TASKS_KEYS_REF_PARAMETER = "TasksKeys";

  /** Queues identifiers. */
  public static final String QUEUES_KEYS_REF_PARAMETER = "QueuesKeys";

  /** Timer identifiers. */
  public static final String TIMERS_KEYS_REF_PARAMETER = "TimersKeys";

  /** Mutexes identifiers. */
  public static final String MUTEXES_KEYS_REF_PARAMETER = "MutexesKeys";

  /** Recursive mutexes identifiers. */
  public static final String RECURSIVE_MUTEXES_KEYS_REF_PARAMETER = "RecursiveMutexesKeys";

  /** Binary semaphores identifiers. */
  public static final String BINARY_SEMAPHORES_KEYS_REF_PARAMETER = "BinarySemaphoresKeys";

  /** Counting semaphores identifiers. */
  public static final String COUNTING_SEMAPHORES_KEYS_REF_PARAMETER = "CountingSemaphoresKeys";

  /** Line border color definition (outlines, contours). */
  public static final Border BORDER_LINE =
      BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());

  /** Title bar icon. */
  public static final Image ICON_IMAGE = IconsList.ProductIcon.getImage(32);

  /** Panels title font. */
  public static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 11);

  /** Tabulation string. */
  public static final String TABULATION = "        ";
  
  /** Tasks table title reference. */
  public static final String TASKS_TABLE_TITLE_REF_PARAMETER = "TasksTableTitle";

  
  /** Tasks table column names. */
  public static final String[] TASK_COLUMN_NAMES =
      new String[] {"Task Name", "Priority", "Stack Size (Words)", "Entry Function",
        "Code Generation Option", "Parameter", "Allocation", "Buffer Name", "Control Block Name"};

  /** Tasks table column: task name. */
  public static final int TASK_NAME_COLUMN = 0;

  /** Tasks table column: priority value. */
  public static final int TASK_PRIORITY_COLUMN = 1;

  /** Tasks table column: stack size value. */
  public static final int TASK_STACK_SIZE_COLUMN = 2;

  /** Tasks table column: start function. */
  public static final int TASK_START_FUNCTION_COLUMN = 3;

  /** Tasks table column: code generation option. */
  public static final int TASK_OPTION_COLUMN = 4;

  /** Tasks table column: parameter value. */
  public static final int TASK_PARAMETERS_COLUMN = 5;

  /** Tasks table column: allocation value. */
  public static final int TASK_ALLOCATION_COLUMN = 6;

  /** Tasks table column: buffer name. */
  public static final int TASK_BUFFER_COLUMN = 7;

  /** Tasks table column: control block name. */
  public static final int TASK_CONTROL_BLOCK_COLUMN = 8;

  /** Default parameter value. */
  public static final String NULL_PARAMETERS = "NULL";

  /** Control block name suffix. */
  public static final String CONTROL_BLOCK_SUFFIX = "ControlBlock";

  /** Buffer name suffix. */
  public static final String BUFFER_SUFFIX = "Buffer";


  /** Queues table column names. */
  public static final String[] QUEUE_COLUMN_NAMES =
      new String[] {"Queue Name", "Queue Size", "Item Size", "Allocation", "Buffer Name",
        "Control Block Name"};

  /** Queues table column: queue name. */
  public static final int QUEUE_NAME_COLUMN = 0;

  /** Queues table column: queue size value. */
  public static final int QUEUE_SIZE_COLUMN = 1;

  /** Queues table column: queue item size value. */
  public static final int QUEUE_TYPE_COLUMN = 2;

  /** Queues table column: allocation value. */
  public static final int QUEUE_ALLOCATION_COLUMN = 3;

  /** Queues table column: buffer name. */
  public static final int QUEUE_BUFFER_COLUMN = 4;

  /** Queues table column: control block name. */
  public static final int QUEUE_CONTROL_BLOCK_COLUMN = 5;


  /** Timers table column names. */
  public static final String[] TIMER_COLUMN_NAMES =
      new String[] {"Timer Name", "Callback", "Type", "Code Generation Option", "Parameter",
          "Allocation", "Control Block Name"};

  /** Timers table column: name column. */
  public static final int TIMER_NAME_COLUMN = 0;

  /** Timers table column: callback function. */
  public static final int TIMER_CALLBACK_COLUMN = 1;

  /** Timers table column: timer type. */
  public static final int TIMER_TYPE_COLUMN = 2;

  /** Timers table column: code generation option. */
  public static final int TIMER_OPTION_COLUMN = 3;

  /** Timers table column: parameter value. */
  public static final int TIMER_PARAMETERS_COLUMN = 4;

  /** Timers table column: allocation value. */
  public static final int TIMER_ALLOCATION_COLUMN = 5;

  /** Timers table column: control block name. */
  public static final int TIMER_CONTROL_BLOCK_COLUMN = 6;

  /** Counting semaphore table column names. */
  public static final String[] COUNTING_SEMAPHORE_COLUMN_NAMES =
      new String[] {"Semaphore Name", "Count", "Allocation", "Control Block Name"};

  /** Counting semaphores table column: name column. */
  public static final int COUNTING_SEMAPHORE_NAME_COLUMN = 0;

  /** Counting semaphores table column: count value. */
  public static final int COUNTING_SEMAPHORE_COUNT_COLUMN = 1;

  /** Counting semaphores table column: allocation type. */
  public static final int COUNTING_SEMAPHORE_ALLOCATION_COLUMN = 2;

  /** Counting semaphores table column: control block name. */
  public static final int COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN = 3;

  /** Binary semaphores table column names. */
  public static final String[] BINARY_SEMAPHORE_COLUMN_NAMES =
      new String[] {"Semaphore Name", "Allocation", "Control Block Name"};

  /** Mutexes table column names. */
  public static final String[] MUTEX_COLUMN_NAMES =
      new String[] {"Mutex Name", "Allocation", "Control Block Name"};

  /** Binary semaphores table column: name. */
  public static final int BINARY_SEMAPHORE_NAME_COLUMN = 0;

  /** Binary semaphores table column: allocation. */
  public static final int BINARY_SEMAPHORE_ALLOCATION_COLUMN = 1;

  /** Binary semaphores table column: control block name. */
  public static final int BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN = 2;

  /** Footprint status key. */
  public static final String FOOTPRINT_OK = "FootprintOK";

  /** Timers RAM footprint reference value. */
  public static final int FOOTPRINT_TIMER = 48;

  /** Mutexes RAM footprint reference value. */
  public static final int FOOTPRINT_MUTEX = 88;

  /** Avoid instantiation. */
  private TabsConstants() {
    // Throwing makes even a reflective call fail. Each *_COLUMN index must equal the position of
    // its header in the matching *_COLUMN_NAMES array. For example, TASK_CONTROL_BLOCK_COLUMN is
    // 8, the last of the nine task headers, and QUEUE_TYPE_COLUMN is 2, the "Item Size" header.
    // Reordering or inserting a header means renumbering every index after it. MUTEX_COLUMN_NAMES
    // has no index constants of its own, but its three headers sit at the same positions as the
    // binary semaphore ones (0, 1, 2). The String and int constants are compile-time constants
    // that javac copies into the classes reading them, so those classes must be rebuilt after a
    // change. BORDER_LINE, ICON_IMAGE and TITLE_FONT are not compile-time constants. Reading any
    // of them runs this class's static initializer, which creates the border, loads the 32-pixel
    // icon and builds the font. The public arrays are shared, so a write to one of their elements
    // is seen by every reader.
    throw new AssertionError();
  }
}
