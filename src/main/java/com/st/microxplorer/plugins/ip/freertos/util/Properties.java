package com.st.microxplorer.plugins.ip.freertos.util;

/** Contains all the various properties used in the plug-in. */
public class Properties {

  /** Text displayed for code gen option combo box. */
  public static final String OPTION_DEFAULT = "Default";
  /** Text displayed for code gen option combo box. */
  public static final String OPTION_AS_EXTERNAL = "As external";
  /** Text displayed for code gen option combo box. */
  public static final String OPTION_AS_WEAK = "As weak";

  /** Text displayed for allocation combo box. */
  public static final String ALLOCATION_DYNAMIC = "Dynamic";
  /** Text displayed for allocation combo box. */
  public static final String ALLOCATION_STATIC = "Static";
  /** Text displayed for allocation combo box. */
  public static final String ALLOCATION_BOTH = "Dynamic / Static";

  /** Text displayed on OK button. */
  public static final String BUTTON_OK = "OK";
  /** Text displayed on Cancel button. */
  public static final String BUTTON_CANCEL = "Cancel";
  /** Text displayed on Add button. */
  public static final String BUTTON_ADD = "Add";
  /** Text displayed on Delete button. */
  public static final String BUTTON_DELETE = "Delete";

  /* Dialog box titles */
  /** Title for the multiple definition error. */
  public static final String TITLE_MULTIPLE_DEFINITION = "Multiple definition error";
  /** Title for the value reverted. */
  public static final String TITLE_STACK_SIZE_REVERTED = "Stack size value reverted";

  /** Title for the task table updated. */
  public static final String TITLE_TASKS_TABLE_UPDATED = "Tasks table updated";

  /** Title for the New task dialog. */
  public static final String TITLE_NEW_TASK = "New Task";
  /** Title for the Edit task dialog. */
  public static final String TITLE_EDIT_TASK = "Edit Task";
  /** Title for the Task delete warning dialog. */
  public static final String TITLE_DELETE_THREAD_WARNING = "Delete thread warning: ";

  /** Title for the value reverted. */
  public static final String TITLE_QUEUE_SIZE_REVERTED = "Queue size value reverted";
  /** Title for the New Queue dialog. */
  public static final String TITLE_NEW_QUEUE = "New Queue";
  /** Title for the Edit Queue dialog. */
  public static final String TITLE_EDIT_QUEUE = "Edit Queue";
  /** Title for the Queue delete warning dialog. */
  public static final String TITLE_DELETE_QUEUE_WARNING = "Delete queue warning: ";

  /** Title for the Timer delete warning dialog. */
  public static final String TITLE_DELETE_TIMER_WARNING = "Delete timer warning: ";
  /** Title for the New Timer dialog. */
  public static final String TITLE_NEW_TIMER = "New Timer";
  /** Title for the Edit Timer dialog. */
  public static final String TITLE_EDIT_TIMER = "Edit Timer";

  /** Title for the Mutex delete warning dialog. */
  public static final String TITLE_DELETE_MUTEX_WARNING = "Delete mutex warning: ";
  /** Title for the New Mutex dialog. */
  public static final String TITLE_NEW_MUTEX = "New Mutex";
  /** Title for the Edit Mutex dialog. */
  public static final String TITLE_EDIT_MUTEX = "Edit Mutex";

  /** Title for the New Recursive Mutex dialog. */
  public static final String TITLE_NEW_RECURSIVE_MUTEX = "New Recursive Mutex";
  /** Title for the Edit Recursive Mutex dialog. */
  public static final String TITLE_EDIT_RECURSIVE_MUTEX = "Edit Recursive Mutex";

  /** Title for the Semaphore delete warning dialog. */
  public static final String TITLE_DELETE_SEMAPHORE_WARNING = "Delete semaphore warning: ";
  /** Title for the New Binary Semaphore dialog. */
  public static final String TITLE_NEW_BINARY_SEMAPHORE = "New Binary Semaphore";
  /** Title for the Edit Binary Semaphore dialog. */
  public static final String TITLE_EDIT_BINARY_SEMAPHORE = "Edit Binary Semaphore";

  /** Title for the value reverted. */
  public static final String TITLE_SEMAPHORE_COUNT_REVERTED = "Semaphore count value reverted";
  /** Title for the New Counting Semaphore dialog. */
  public static final String TITLE_NEW_COUNTING_SEMAPHORE = "New Counting Semaphore";
  /** Title for the Edit Counting Semaphore dialog. */
  public static final String TITLE_EDIT_COUNTING_SEMAPHORE = "Edit Counting Semaphore";

  /* Dialog messages */
  /** Message displayed when multiple definitions detected. */
  public static final String DISPLAY_MULTIPLE_DEFINITION_ERROR =
      " is the field name of an existing object.\nPlease choose another one!";
  /** Message displayed. */
  public static final String DISPLAY_THREAD_DELETE = "The selected thread will be deleted! ";
  /** Message displayed. */
  public static final String DISPLAY_WRONG_STACK_SIZE =
      "Out of range value detected for stack size : ";
  /** Message displayed. */
  public static final String DISPLAY_REVERT_VALUE = "\nBack to previous value : ";
  /** Message displayed. */
  public static final String DISPLAY_TASK_FUNCTION_CONFLICT =
      "Task and function cannot have the same name!";
  /** Message displayed. */
  public static final String DISPLAY_TASKS_TABLE_UPDATED =
          "As configMINIMAL_STACK_SIZE was changed, stack size(s) in the Tasks table updated accordingly!\nUpdated task(s): ";

  /** Message displayed. */
  public static final String DISPLAY_SEVERAL_FIELDS_WITH_THE_SAME_NAME =
      "Different fields cannot have the same name!";

  /** Message displayed. */
  public static final String DISPLAY_QUEUE_DELETE = "The selected queue will be deleted! ";
  /** Message displayed. */
  public static final String DISPLAY_WRONG_QUEUE_SIZE = "Invalid value detected for queue size : ";

  /** Message displayed. */
  public static final String DISPLAY_TIMER_CALLBACK_CONFLICT =
      "Timer and callback cannot have the same name!";
  /** Message displayed. */
  public static final String DISPLAY_TIMER_DELETE = "The selected timer will be deleted! ";

  /** Message displayed. */
  public static final String DISPLAY_MUTEX_DELETE = "The selected mutex will be deleted! ";

  /** Message displayed. */
  public static final String DISPLAY_SEMAPHORE_DELETE = "The selected semaphore will be deleted! ";
  /** Message displayed. */
  public static final String DISPLAY_WRONG_SEMAPHORE_COUNT =
      "Invalid value detected for semaphore count: ";

  /* Table border titles */
  /** Title for a panel. */
  public static final String BORDER_TASKS = "Tasks";
  /** Title for a panel. */
  public static final String BORDER_QUEUES = "Queues";
  /** Title for a panel. */
  public static final String BORDER_TIMERS = "Timers";
  /** Title for a panel. */
  public static final String BORDER_MUTEXES = "Mutexes";
  /** Title for a panel. */
  public static final String BORDER_RECURSIVE_MUTEXES = "Recursive Mutexes";
  /** Title for a panel. */
  public static final String BORDER_BINARY_SEMAPHORES = "Binary Semaphores";
  /** Title for a panel. */
  public static final String BORDER_COUNTING_SEMAPHORES = "Counting Semaphores";

  /* Tool tips */
  /** Tool tip. */
  public static final String TOOLTIP_FOR_OBJECT_NAME = "Expected: a valid C identifier";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_POSITIVE_VALUE = "Expected: an integer value (strictly positive)";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_QUEUE_ITEMS_SIZE = "Expected: a valid data type or an integer value (strictly positive)";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_CMSIS_V1_THREADS_PRIORITIES = "<html><b>CMSIS-RTOS V1</b> priorities (7 possible): osPriorityIdle, osPriorityLow, osPriorityBelowNormal, <br>osPriorityNormal, osPriorityAboveNormal, osPriorityHigh, osPriorityRealtime</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_CMSIS_V2_THREADS_PRIORITIES = "<html><b>CMSIS-RTOS V2</b> priorities (48 possible): osPriorityLow, ..., osPriorityRealtime7</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_TIMER_TYPES = "<html><b>CMSIS-RTOS</b> types: osTimerOnce, osTimerPeriodic</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_CODE_GENERATION = "<html>Default: generates an empty function in main.c/freertos.c) as global<br>As external: function code to be provided by the user.<br>As weak: generates an empty function in main.c/freertos.c as weak</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_PARAMETERS = "<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type.<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_ALLOCATION = "<html>Memory allocation option: dynamic or static</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_DYNAMIC_THREAD_STACK_SIZE = "<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= configTOTAL_HEAP_SIZE/4<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>";
  /** Tool tip. */
  public static final String TOOLTIP_FOR_STATIC_THREAD_STACK_SIZE = "<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= mcu ramSize<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>";
  /** Tool tip. */
  public static final String DOUBLE_CLICK_TOOLTIP = "Double-click to edit and modify.";
  /** Tool tip. */
  public static final String DEFAULT_TASK_TOOLTIP = "<html>Default task, mainly in charge of middlewares init (when some are selected)." +
          "<BR>Can be modified but not removed!<BR>Double-click to edit and modify.</html>";
  /** Tool tip. */
  public static final String TASK_NAME_TOOLTIP =
      "<html>A descriptive name for the task.<BR>This is mainly used to facilitate debugging.<BR>Max length defined by configMAX_TASK_NAME_LEN</html>";
  /** Tool tip. */
  public static final String DELETE_QUEUE_TOOLTIP = "The queues table is empty!";
  /** Tool tip. */
  public static final String SET_CONFIG_TIMERS_TOOLTIP = "Set configUSE_TIMERS to Enabled first";
  /** Tool tip. */
  public static final String DELETE_TIMER_TOOLTIP = "The timers table is empty!";
  /** Tool tip. */
  public static final String TOOLTIP_SET_COUNTING_SEMAPHORES =
      "Set configUSE_COUNTING_SEMAPHORES to Enabled first";
  /** Tool tip. */
  public static final String DELETE_COUNTING_SEMAPHORE_TOOLTIP =
      "The counting semaphores table is empty!";
  /** Tool tip. */
  public static final String DELETE_BINARY_SEMAPHORE_TOOLTIP =
      "The binary semaphores table is empty!";

  /** Tool tip. */
  public static final String SET_CONFIG_MUTEXES_TOOLTIP = "Set configUSE_MUTEXES to Enabled first";

  /** Tool tip. */
  public static final String SET_CONFIG_RECURSIVE_MUTEXES_TOOLTIP =
      "Set configUSE_RECURSIVE_MUTEXES to Enabled first";
  /** Tool tip. */
  public static final String DELETE_MUTEX_TOOLTIP = "The mutexes table is empty!";
  /** Tool tip. */
  public static final String DELETE_RECURSIVE_MUTEX_TOOLTIP =
      "The recursive mutexes table is empty!";

  /* Footprint */
  /** Category title displayed. */
  public static final String CATEGORY_TASKS = "FreeRTOS tasks ";

  /** Category title displayed. */
  public static final String CATEGORY_QUEUES = "FreeRTOS queues ";

  /** Category title displayed. */
  public static final String CATEGORY_TIMERS = "FreeRTOS timers ";

  /** Category title displayed. */
  public static final String CATEGORY_MUTEXES = "FreeRTOS mutexes ans semaphores ";
  /** Category title displayed. */
  public static final String CATEGORY_SUMMARY = "Summary ";

  /** Key displayed in the footprint graph. */
  public static final String TOTAL_AMOUNT_FOR_TASKS = "Total amount for tasks";

  /** Key displayed in the footprint graph. */
  public static final String TOTAL_AMOUNT_FOR_QUEUES = "Total amount for queues";

  /** Key displayed in the footprint graph. */
  public static final String TOTAL_AMOUNT_FOR_TIMERS = "Total amount for timers";

  /** Key displayed in the footprint graph. */
  public static final String TOTAL_AMOUNT_FOR_MUTEXES_AND_SEMAPHORES =
      "Total amount for mutexes and semaphores";

  /** Key displayed in the footprint graph. */
  public static final String DISPLAY_NAME_IDLE_TASK = "Idle task (FreeRTOS internal)";

  /** Key displayed in the footprint graph. */
  public static final String DISPLAY_NAME_TIMER_TASK = "Timer service task (FreeRTOS internal)";

  /** Key displayed in the footprint graph. */
  public static final String DISPLAY_NAME_TIMER_QUEUE = "Timer command queue (FreeRTOS internal)";

  /** Description displayed in the footprint graph. */
  public static final String DESCRIPTION_USER_MUTEX = "User mutex";

  /** Description displayed in the footprint graph. */
  public static final String DESCRIPTION_USER_RECURSIVE_MUTEX = "User recursive mutex";
  /** Description displayed in the footprint graph. */
  public static final String DESCRIPTION_USER_BINARY_SEMAPHORE = "User binary semaphore";
  /** Description displayed in the footprint graph. */
  public static final String DESCRIPTION_USER_COUNTING_SEMAPHORE = "User counting semaphore";

  /** Avoid instantiation. */
  private Properties() {
    // Throwing rather than leaving the body empty makes even a reflective call fail, so this class
    // is only ever reached through its static fields. Every field here is a compile-time constant
    // String, so javac copies its value into each class that reads it. After a text changes, those
    // classes must be rebuilt or they keep showing the old text. Several titles and messages end
    // with a space, ": " or "\n", and some tooltips are HTML using <br> and the &lt; escape. Edits
    // should keep that trailing punctuation and escaping.
    throw new AssertionError();
  }
}
