package com.st.microxplorer.plugins.ip.freertos.util;

/** 
 * An instance of this class serves as container of freertos common constants. 
 *
 */
public final class CommonConstants {
	
	/** New CMSIS_V1 mode */
	public static final String API_CMSIS_V1 = "CMSIS_RTOS_V1";
	/** New CMSIS_V2 mode */
	public static final String API_CMSIS_V2 = "CMSIS_RTOS_V2";
	/** New NATIVE mode */
	public static final String API_NATIVE = "NATIVE";

	/** Empty String */
	public static final String EMPTY = "empty";
	
	/** Separateur ";" */
	public static final String ROWS_SEPARATOR = ";";
	/** Separateur "," */
	public static final String COLUMNS_SEPARATOR = ",";
	
	/** CONFIG_MINIMAL_STACK_SIZE parameter */
	public static final String MINIMAL_STACK_SIZE_PARAMETER = "configMINIMAL_STACK_SIZE";
	/** CONFIG_TOTAL_HEAP_SIZE parameter */
	public static final String TOTAL_HEAP_SIZE_PARAMETER = "configTOTAL_HEAP_SIZE";
	/** CONFIG_MAX_PRIORITIES parameter */
	public static final String MAX_PRIORITIES_PARAMETER = "configMAX_PRIORITIES";
	/** CONFIG_MAX_TASK_NAME_LEN parameter */
	public static final String MAX_TASK_NAME_LEN_PARAMETER = "configMAX_TASK_NAME_LEN";
	/** CONFIG_USE_TIMERS parameter */
	public static final String USE_TIMERS_PARAMETER = "configUSE_TIMERS";
	/** CONFIG_USE_MUTEX parameter */
	public static final String USE_MUTEXES_PARAMETER = "configUSE_MUTEXES";
	/** CON_USE_RECURSIVE_MUTEXES parameter */
	public static final String USE_RECURSIVE_MUTEXES_PARAMETER = "configUSE_RECURSIVE_MUTEXES";
	/** CONFIG_USE_COUNTING_SEMAPHORES parameter */
	public static final String USE_COUNTING_SEMAPHORES_PARAMETER = "configUSE_COUNTING_SEMAPHORES";
	/** CONFIG_TIMER_TASK_PRIORITY parameter */
	public static final String TIMER_TASK_PRIORITY_PARAMETER = "configTIMER_TASK_PRIORITY";
	/** MIN_PRIO_IN_USE parameter */
	public static final String MIN_PRIO_IN_USE_PARAMETER = "MIN_PRIO_IN_USE";
	/** CONFIG_USE_TASK_NOTIFICATIONS parameter */
	public static final String USE_TASK_NOTIFICATION_PARAMETER = "configUSE_TASK_NOTIFICATIONS";
	/** CONFIG_USE_TRACE_FACILITY parameter */
	public static final String USE_TRACE_FACILITY_PARAMETER = "configUSE_TRACE_FACILITY";
	/** CONFIG_TIMER_TASK_STACK_DEPTH parameter */
	public static final String TIMER_TASK_STACK_DEPTH = "configTIMER_TASK_STACK_DEPTH";
	/** CONFIG_TIMER_QUEUE_LENGTH parameter */
	public static final String TIMER_QUEUE_LENGTH = "configTIMER_QUEUE_LENGTH";
	/** MEMORY_ALLOCATION parameter */
	public static final String MEMORY_ALLOCATION = "MEMORY_ALLOCATION";
	/** FREERTOS_VERSION parameter */
	public static final String FREERTOS_VERSION = "FREERTOS_version";

	/** ONLY DYNAMIC Memory allocation */
	public static final String ONLY_DYNAMIC = "0";
	/** ONLY STATIC Memory allocation */
	public static final String ONLY_STATIC = "1";
	/** BOTH DYNAMIC and STATIC Memory allocation */
	public static final String BOTH_DYNAMIC_AND_STATIC = "2";
	/** UNKNOWN Memory allocation */
	public static final String UNKNOWN = "3";
	
	/** Mutexes field in v9 */
	public static final int MUTEXES_FIELDS_IN_V9 = 3;
	
	/** Radix 10 number format */
	public static final int RADIX_10 = 10;
	/** Radix 16 number format */
	public static final int RADIX_16 = 16;
	
	/** Number of bytes in a word */
	public static final int BYTES_IN_A_WORD = 4;
	
	/**
	 * Must never be instantiated since it only contains static fields.
	 */
	private CommonConstants() {
		// Throwing also stops instantiation through reflection, which the private modifier alone
		// does not. The separators above are the ones TimerTable uses between saved rows and
		// columns, so values must not contain them.
		throw new AssertionError();
	}
}
