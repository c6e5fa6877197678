/*
 * Provides the configuration plugin for the FreeRTOS middleware. It keeps seven table models for
 * tasks, queues, timers, mutexes, recursive mutexes, binary semaphores and counting semaphores.
 * When a configuration is loaded, it fills them from semicolon-separated key parameters and copies
 * their contents into code-generation arguments. getUI builds the panel and tabs; after that,
 * every table-model accessor reads from the tabs instead of the plugin's own tables. Heap use is
 * summed from the table rows and config parameters and compared with configTOTAL_HEAP_SIZE, and
 * the result in FootprintTab.footprintOK can turn the reported state into "Error". The static
 * apiInUse is chosen from the ioc pins on load and from the selected mode later, and it steers
 * default task priorities and configMAX_PRIORITIES.
 */
package com.st.microxplorer.plugins.ip.freertos;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MpuSettingsTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MutexesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TasksAndQueuesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TimersAndSemaphoresTab;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.util.MXSemaphore;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Plugin object whose lifecycle methods run in the order onEnable, then getUI,
 * setConfigurationState and onDisable as the host calls them. Most methods dereference
 * paramManager, so they need onEnable to have run first. The inherited fields ip and mState are
 * read and written directly here.
 */
public final class FreeRTOS extends IPUIPlugin implements ButtonStateConstants {

    private static final Logger LOGGER = Logger.getLogger(FreeRTOS.class.getName());

    /**
     * Stays null until getUI runs. Its nullness is the switch every get...TableModel method uses
     * to choose between the tab's table and the plugin's own table.
     */
    private RtosPanel mainPanel = null;
    
    /**
     * Created lazily in onEnable and kept afterwards. It is the single source of parameter values
     * for all heap and flag computations.
     */
    private ParamManager paramManager  = null;

    /**
     * Each tab is created once, on the first getUI call that reaches it, and is then re-added to
     * every new RtosPanel.
     */
    private TasksAndQueuesTab  tasksAndQueuesTab  = null;
    private TimersAndSemaphoresTab timersAndSemaphoresTab = null;
    private MutexesTab  mutexesTab  = null;
    private FootprintTab footprintTab = null;
    private MpuSettingsTab mpuSettingsTab = null;
    
    /**
     * These tables hold the objects read from the configuration before any UI exists. createTables
     * creates all seven together, so they are either all null or all set.
     */
    private ThreadTable threadTable = null;
    private QueueTable queueTable = null;
    private TimerTable timerTable = null;
    /**
     * mutexTable and recursiveMutexTable share the mutex column names, while binarySemaphoreTable
     * uses the binary-semaphore columns. All three are read through the BINARY_SEMAPHORE_*_COLUMN
     * indices.
     */
    private BinarySemaphoreTable mutexTable = null;
    private BinarySemaphoreTable recursiveMutexTable = null;
    private BinarySemaphoreTable binarySemaphoreTable = null;
    private CountingSemaphoreTable countingSemaphoreTable = null;
    
    /**
     * Set once by createTables. onDisable checks it so that clearAllTables never runs before the
     * tables exist.
     */
    private boolean tablesCreated = false;
    
    /**
     * Last-seen USB host and LWIP thread priorities, shared by all instances. The value -1 means
     * nothing has been seen yet, so the first reading seeds the value without flagging a refresh.
     */
    private static int usbhPriority = -1;
    private static int lwipPriority = -1;
    /**
     * Recomputed on every CMSIS V1 pass of adjustMaxPriority. It becomes true when a middleware
     * priority differs from the value seen on the previous pass.
     */
    private static boolean refreshNeeded = false;
    /**
     * Shared by all instances and readable from outside. It only ever holds "CMSIS_RTOS_V1",
     * "CMSIS_RTOS_V2" or "NATIVE", the three values matched by the switches below.
     */
    public static String apiInUse = "CMSIS_RTOS_V1";
    
    /**
     * Does no setup beyond logging the user defines. Tables, the parameter manager and tabs are
     * all created later, in onEnable and getUI.
     */
    public FreeRTOS () {
        LOGGER.debug("FreeRTOS constructor");
        // only for debug report
        Map<String, String> userDefines = MxSystem.getMxSystem().getDefines();
        for (String define : userDefines.keySet()) {
            LOGGER.debug(define + " " + userDefines.get(define));
        }
    }

    public ParamManager getParamManager() {
        return this.paramManager;
    }

    /**
     * Returns the tasks-and-queues tab, which stays null until getUI has created it.
     */
    public TasksAndQueuesTab getThreadTab() {
        return tasksAndQueuesTab;
    }
    
    public TimersAndSemaphoresTab getTimerSemaphoreTab() {
        return timersAndSemaphoresTab;
    }
    
    public MutexesTab getMutexesTab() {
        return mutexesTab;
    }
    
    public ThreadTable getThreadTable() {
        return threadTable;
    }
    
    public QueueTable getQueueTable() {
        return queueTable;
    }
    
    public TimerTable getTimerTable() {
        return timerTable;
    }
    
    public BinarySemaphoreTable getMutexTable() {
        return mutexTable;
    }
    
    public BinarySemaphoreTable getRecursiveMutexTable() {
        return recursiveMutexTable;
    }
    
    public BinarySemaphoreTable getBinarySemaphoreTable() {
        return binarySemaphoreTable;
    }
    
    public CountingSemaphoreTable getCountingSemaphoreTable() {
        return countingSemaphoreTable;
    }
    
    /**
     * Reports the flag left by the most recent CMSIS V1 run of adjustMaxPriority; other APIs leave
     * it unchanged.
     */
    public static boolean isRefreshNeeded() {
        return refreshNeeded;
    }
    
    public void onDisable() {        
        LOGGER.debug("onDisable (" + this.toString() + ")");
        // Clearing depends on tablesCreated because clearAllTables dereferences all seven tables.
        if (BackwardCompatibilityServices.databaseCompatibleWithGUI() && tablesCreated) {
            LOGGER.debug("Tables should be cleared");
            clearAllTables();
        }     
    }
    
    /**
     * Empties the seven tables and resets the matching code-generation arguments, so generated
     * code no longer lists removed objects. Threads gets an empty value, and each other argument
     * gets the fixed reset string shown, with its own field layout.
     */
    private void clearAllTables() {
        threadTable.removeAllItems();
        queueTable.removeAllItems();
        timerTable.removeAllItems();
        mutexTable.removeAllItems();
        recursiveMutexTable.removeAllItems();
        binarySemaphoreTable.removeAllItems();
        countingSemaphoreTable.removeAllItems();
        updateArguments((Middleware) ip, "Threads", "");
        updateArguments((Middleware) ip, "Queues", "0,0,x,NULL");
        updateArguments((Middleware) ip, "Timers", "0,x,x,0");
        updateArguments((Middleware) ip, "Mutexes", "0");
        updateArguments((Middleware) ip, "RecursiveMutexes", "0");
        updateArguments((Middleware) ip, "BinarySemaphores", "0");
        updateArguments((Middleware) ip, "Semaphores", "0,0");
    }
    
    /**
     * Sets up the plugin data in a fixed order: parameter manager, then tables, then on a config
     * load the API, the objects, the arguments and the priority bound, and last the footprint
     * check. Each step uses what the earlier ones produced.
     */
    public void onEnable() {
        LOGGER.debug("onEnable (" + this.toString() + ")");
        
        if (paramManager== null) {
            // Created once only, so re-enabling keeps the same manager and any parameter state it
            // holds.
            paramManager = new ParamManager(ip);
        }
        
        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {
            // Must come before fetchObjectsFromConfigFile and addVariablesToIP, which both write
            // into or read from these tables.
            createTables();
            Middleware mwIp = (Middleware) ip;
            if (mwIp != null) {
                                
                LOGGER.debug(mwIp.getModesSet()); // <-- Could be empty
                              
                // Objects are only read back when a configuration file is being loaded. For a
                // fresh configuration the tables stay empty until setConfigurationState seeds the
                // default task.
                if (mwIp.isLoadConfig()) {

                    // check API version used in the ioc file
                    checkApiInUse();

                    LOGGER.debug("Tables should be filled in");
                    fetchObjectsFromConfigFile();                    
                    addVariablesToIP(mwIp);
                    
                    // Runs after the fetch so that the configMAX_PRIORITIES minimum covers every
                    // loaded task.
                    adjustMaxPriority(threadTable);
                }
                else {
                    LOGGER.debug("Keep tables empty");
                }
                                                
                LOGGER.debug("FOOTPRINT needs to be COMPUTED !!!!");
                // Computed after the tables are filled because getTotalHeapSizeInUse sums their
                // rows. setConfigurationState and getUI later read this static flag.
                FootprintTab.footprintOK = isComputedSizeOK();
                LOGGER.debug("Leaving onEnable with FootprintTab.footprintOK == " + FootprintTab.footprintOK);
       
            }   
        }     
    }
    
    /**
     * Resets apiInUse to V1, then scans the properties Mcu.Pin0 to Mcu.Pin(n-1), where n is
     * Mcu.PinsNb. The first V2 or NATIVE virtual pin found decides the result. For example, with
     * Mcu.PinsNb "3" and Mcu.Pin2 equal to "VP_FREERTOS_VS_NATIVE", apiInUse becomes "NATIVE".
     * With neither pin present, or a pin count that does not parse, it stays "CMSIS_RTOS_V1".
     */
    private static void checkApiInUse() {
        apiInUse = "CMSIS_RTOS_V1"; // unless the ioc file says otherwise
        try {
            String pinNumber = MxSystem.getMxSystem().getProperty("Mcu.PinsNb", "0");
            LOGGER.debug(pinNumber);
            // A missing Mcu.PinsNb defaults to "0", so the loop body never runs and V1 is kept.
            int pinNb = Integer.parseInt(pinNumber);
            for (int i=0; i < pinNb; i++) {
                String pinName = "Mcu.Pin" + i;
                String property = MxSystem.getMxSystem().getProperty(pinName, "");
                // Matching ignores case, and the early return means a later pin cannot override
                // the first match.
                if ("VP_FREERTOS_VS_CMSIS_V2".equalsIgnoreCase(property)) {
                    LOGGER.debug(pinName + " " + property);
                    LOGGER.debug("API used in the ioc file is V2, must use it!");
                    apiInUse = "CMSIS_RTOS_V2";
                    return;
                }
                else if ("VP_FREERTOS_VS_NATIVE".equalsIgnoreCase(property)) {
                    LOGGER.debug(pinName + " " + property);
                    LOGGER.debug("API used in the ioc file is NATIVE, must use it!");
                    apiInUse = "NATIVE";
                    return;
                }
                
            }            
        }
        catch (NumberFormatException e) {
            LOGGER.debug("NumberFormatException while parsing Mcu.PinsNb");
        }
        catch (Exception e) {
            LOGGER.error("Issue detected with: " + e.getMessage());
        }
    }
    
    /**
     * Returns true when the configured heap covers the computed use, or when heap_3 is selected.
     * The heap size is parsed as decimal, or as hex after a case-insensitive "0x" prefix; for
     * example "0x3C00" gives 15360. If parsing fails, the size stays 0, so any positive use fails
     * the check.
     */
    public boolean isComputedSizeOK() {
        
        int totalHeapSizeFetched = 0;        
        try {
            Parameter param = paramManager.getParam("configTOTAL_HEAP_SIZE");
            String value = param.getCurrentValue();
            int radix = 10;
            if (value.toLowerCase().startsWith("0x")) {
                radix = 16;
                value = value.substring(2);
            }                    
            // A value such as "15K" throws NumberFormatException here, and the caught path leaves
            // totalHeapSizeFetched at 0.
            totalHeapSizeFetched = Integer.parseInt(value, radix);                
        }
        catch (NumberFormatException e) {
            LOGGER.debug("NumberFormatException in getConfigTotalHeapSize: " + e.getClass() + " " + e.getMessage());            
        }
        catch (Exception e) {
            LOGGER.debug("Exception in getConfigTotalHeapSize: "+ e.getClass() + " " + e.getMessage());
        }
        
        LOGGER.debug("totalHeapSizeFetched: " + Integer.toString(totalHeapSizeFetched));
        int total = 0;
        try {
           total = getTotalHeapSizeInUse();
           LOGGER.debug("********************* COMPUTED TOTAL: " + Integer.toString(total));
        }
        catch (Exception e) {           
            LOGGER.error("Exception in getTotalHeapSizeInUse: " + e.getClass() + " " + e.getMessage());
            total = Integer.MAX_VALUE; // heap in use unknown: it can't be shown to fit
        }
        
        Parameter heapNumber = paramManager.getParam(TabsConstants.HEAP_NUMBER_PARAMETER);
        // Under heap scheme 3 the result is true before the sizes are compared, whatever they are.
        if (heapNumber != null && "3".equals(heapNumber.getCurrentValue())) { // heap_3
            return true;
        }
        // Equality counts as fitting: a heap of 15360 with exactly 15360 bytes in use returns
        // true.
        return (totalHeapSizeFetched >= total);        
    }
    
    /**
     * Idempotent: the flag is set before construction, and later calls return without replacing
     * tables that may already hold rows.
     */
    private void createTables() {
        
        if (!tablesCreated) {            
            tablesCreated = true;    
            threadTable = new ThreadTable(this);
            queueTable = new QueueTable(this);
            timerTable = new TimerTable(this);
            mutexTable = new BinarySemaphoreTable(this, TabsConstants.MUTEX_COLUMN_NAMES);
            recursiveMutexTable = new BinarySemaphoreTable(this, TabsConstants.MUTEX_COLUMN_NAMES);
            binarySemaphoreTable = new BinarySemaphoreTable(this, TabsConstants.BINARY_SEMAPHORE_COLUMN_NAMES);        
            countingSemaphoreTable = new CountingSemaphoreTable(this);
            LOGGER.debug("Tables created!");
        } 
    }
        
    
    /**
     * Parses one of a fixed list of parameters as an int, using the same decimal-or-"0x" rule as
     * isComputedSizeOK; for example "0x10" gives 16. Names outside the list, and values that do
     * not parse, return -1. Callers test for == 1, so -1 behaves as disabled.
     */
    public int getParameterValue(String parameter) {
    	
        int result = -1;
        switch (parameter) {
            
            case "configUSE_TIMERS":
            case "configUSE_MUTEXES":            
            case "configUSE_RECURSIVE_MUTEXES":
            case "configUSE_COUNTING_SEMAPHORES":
            case "configTIMER_TASK_PRIORITY":
            case "configMAX_TASK_NAME_LEN":
            case "configMAX_PRIORITIES":
            case "configTOTAL_HEAP_SIZE":
            case "configMINIMAL_STACK_SIZE":
            case "USE_MPU":
                
                Parameter param = paramManager.getParam(parameter);
                String value = param.getCurrentValue();
                int radix = 10;
                if (value.toLowerCase().startsWith("0x")) {
                    radix = 16;
                    value = value.substring(2);
                }

                try {
                    result = Integer.parseInt(value, radix);
                }
                catch (NumberFormatException e) {
                    LOGGER.error("Exception caught in getParameterValue (" + parameter + ")");
                }
                break;
                
            default:
                LOGGER.error("getParameterValue: unexpected case detected: " + parameter);
                break;
        }
        
        return result;
    }
    
    
    /**
     * Unlike getParameterValue, this accepts any name and returns the raw text, or "" when the
     * parameter is absent.
     */
    public String getParameter(String parameter) {
    	
        String result = "";
        Parameter param = paramManager.getParam(parameter);

        if (param != null) {
             result = param.getCurrentValue();
        }

        return result;
    }
    
    /**
     * True only when the parser knows the semaphore and its value is exactly 1.0. An unknown name
     * gives false.
     */
    public boolean semaphoreSet(String semaphoreName) {
        
        MXSemaphore semaphore = ip.parser.getSemaphore(semaphoreName);
        if (semaphore != null && semaphore.getValue() == 1.0) {
            return true;
        }
        return false;
    }

    /**
     * Derives the API from the first selected mode by searching its upper-cased name for "V1",
     * then "V2", then "NATIVE". A later match overwrites an earlier one, so a name containing both
     * "V2" and "NATIVE" yields NATIVE. Any exception, for example from get(0) on an empty mode
     * list, is caught and leaves newApiInUse empty.
     */
    private void setApiInUse() {
        String newApiInUse = "";
        try {
            Middleware mwIp = (Middleware) ip;
            if (mwIp != null) {
                                
                LOGGER.debug(mwIp.getModesSet()); // <-- Could be empty
                final Mode selectedMode = (Mode) mwIp.getModesSet().get(0);
                final String mode = selectedMode.toString().toUpperCase();
                
                if ( mode.contains("V1")) {
                    newApiInUse = "CMSIS_RTOS_V1";
                    LOGGER.debug("S_CMSIS_RTOS_V1: true");  
                }                
                
                if (mode.contains("V2")) {
                    newApiInUse = "CMSIS_RTOS_V2";
                    LOGGER.debug("S_CMSIS_RTOS_V2: true");                    
                }
                
                if (mode.contains("NATIVE")) {
                    newApiInUse = "NATIVE";
                    LOGGER.debug("S_FREERTOS_NATIVE: true");                    
                }
            }
        }
        catch (Exception e) {
            LOGGER.error("Unexpected issue!!!");           
        }
        
        // A change is applied only when both values are non-empty and differ, so calling this
        // repeatedly with the same mode has no effect.
        if (!apiInUse.isEmpty() && !newApiInUse.isEmpty() && !apiInUse.equals(newApiInUse)) { // no mode: API kept
            // user has changed the API!!!!
            LOGGER.debug("API before: " + apiInUse);
            LOGGER.debug("API after: " + newApiInUse);
            apiInUse = newApiInUse;
            LOGGER.debug("API WAS CHANGED: SHOULD UPDATE CORRECTLY THE PRIORITY OF EXISTING TASKS!!!!");
                     
            if (tasksAndQueuesTab != null) { // no UI yet: nothing to update
                tasksAndQueuesTab.setSomethingWasChanged(true);                
                // Marking the tab as changed before updateOnApiChange lets the tab treat the
                // converted task rows as edits.
                tasksAndQueuesTab.updateOnApiChange();                
            }
        }
    }
    
    /**
     * Builds a new RtosPanel on every call but reuses the tab objects. Each tab's index is taken
     * from getTabCount when the tab is first created. If either FirstAddedTab or SecondAddedTab is
     * missing, the bare panel is returned, and the tab icon update at the end is skipped. Either
     * way mainPanel is now non-null, so the table-model accessors switch to the tab tables.
     */
    public Component getUI() {
        LOGGER.debug("getUI <-- IN");   
        // Runs before the tabs are built so that a mode change since onEnable is reflected in task
        // priorities.
        setApiInUse();
        mainPanel = new RtosPanel(this, paramManager);
        
        if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {        
            
            Parameter param = paramManager.getParam("FirstAddedTab");
            if (param == null)
                return mainPanel;
            String firstAddedTab = param.getCurrentValue();
            
            param = paramManager.getParam("SecondAddedTab");
            if (param == null)
                return mainPanel;
            String secondAddedTab = param.getCurrentValue();

            if (tasksAndQueuesTab == null) {
                tasksAndQueuesTab = new TasksAndQueuesTab(firstAddedTab, 
                                                          mainPanel.getTabCount(), 
                                                          paramManager, 
                                                          ip, this );
            }
            mainPanel.addTab(tasksAndQueuesTab);
            if (timersAndSemaphoresTab == null) {
                timersAndSemaphoresTab = new TimersAndSemaphoresTab(secondAddedTab, mainPanel.getTabCount(), ip, this);
            }
            mainPanel.addTab(timersAndSemaphoresTab);
            
            if (mutexesTab == null) {
                mutexesTab = new MutexesTab("Mutexes", mainPanel.getTabCount(), ip, this);
            }
            mainPanel.addTab(mutexesTab);
            
            if (footprintTab == null) {
                footprintTab = new FootprintTab("FreeRTOS Heap Usage", mainPanel.getTabCount(), this);
            }
            mainPanel.addTab(footprintTab);
            
            if (mpuSettingsTab == null) {
                mpuSettingsTab = new MpuSettingsTab(" MPU Settings", mainPanel.getTabCount(), this);
            }
            mainPanel.addTab(mpuSettingsTab);
                   
            // Called only after all tabs have been added to the panel.
            tasksAndQueuesTab.setTables();
            timersAndSemaphoresTab.setTables();
            mutexesTab.setTables();
            
            mainPanel.restoreTheSelectedTab();
            
            // Recomputes the configMAX_PRIORITIES lower bound, because a mode change in
            // setApiInUse can change which API is active.
            if (threadTable != null)
                adjustMaxPriority(threadTable);
        }
        
        // The icon shows the last value stored in the static FootprintTab.footprintOK, which
        // onEnable computed.
        updateTabIcon(footprintTab, FootprintTab.footprintOK);
        
        LOGGER.debug("getUI --> OUT");
        return mainPanel;
    }
    
    /**
     * Adds the single default task, using configMINIMAL_STACK_SIZE as its stack depth. The CMSIS
     * APIs get the symbolic priority "osPriorityNormal", while NATIVE gets the numeric priority
     * "1". If apiInUse holds any other value, no row is added. The remaining columns take the same
     * defaults that defineTasks uses for short entries.
     */
    private void addDefaultTaskInTable() {
        Parameter p = paramManager.getParam("configMINIMAL_STACK_SIZE");
        String stackSize = p.getCurrentValue();

        String defaultTaskName = "defaultTask";

        String startDefaultTaskName = "StartDefaultTask";
        
        switch (apiInUse) {
            case "CMSIS_RTOS_V1":
                threadTable.addItem(defaultTaskName,
                        "osPriorityNormal",
                        stackSize,
                        startDefaultTaskName,
                        "Default", 
                        "NULL",
                        "Dynamic",
                        "NULL",
                        "NULL");                        
               break;
            case "CMSIS_RTOS_V2":
                threadTable.addItem(defaultTaskName,                        
                        "osPriorityNormal",                        
                        stackSize,
                        startDefaultTaskName,
                        "Default", 
                        "NULL",
                        "Dynamic",
                        "NULL",
                        "NULL");                        
               break;
            case "NATIVE":
                threadTable.addItem(defaultTaskName,
                        "1",                        
                        stackSize,
                        startDefaultTaskName,
                        "Default",
                        "NULL",
                        "Dynamic",
                        "NULL",
                        "NULL");                        
                                                                     
               break;
               
            default:
                LOGGER.debug("unexpected case");
        }        
    }
    
    /**
     * Copies the table contents into the code-generation arguments. Timers, mutexes, recursive
     * mutexes and counting semaphores are copied only when their config flag parses to 1, while
     * binary semaphores, queues and threads are always copied. A flag that does not parse gives -1
     * and is skipped.
     */
    private void addVariablesToIP(Middleware mwIp) {       
        
        if (mwIp == null) {
            throw new IllegalArgumentException("Null argument in addVariablesToIP!!!");
        }
        
		if (useTimers()) {
			timerTable.addVariablesToIp(mwIp, "Timers");
		}
		int mutexValue = getParameterValue("configUSE_MUTEXES");
		LOGGER.trace("mutexValue: " + mutexValue);
		if (mutexValue == 1) {
			mutexTable.addVariablesToIp(mwIp, "Mutexes");
		}
		int recursiveMutexValue = getParameterValue("configUSE_RECURSIVE_MUTEXES");
		LOGGER.trace("recursiveMutexValue: " + recursiveMutexValue);
		if (recursiveMutexValue == 1) {
			recursiveMutexTable.addVariablesToIp(mwIp, "RecursiveMutexes");
		}
		binarySemaphoreTable.addVariablesToIp(mwIp, "BinarySemaphores");
		int semaphoreValue = getParameterValue("configUSE_COUNTING_SEMAPHORES");
		LOGGER.trace("semaphoreValue: " + semaphoreValue);
		if (semaphoreValue == 1) {
			countingSemaphoreTable.addVariablesToIp(mwIp, "Semaphores");
		}
		queueTable.addVariablesToIp(mwIp, "Queues");
		threadTable.addVariablesToIp(mwIp, "Threads");
        
    }
    
    /**
     * Writes row 0 of the thread table in two forms. The code-generation form inserts a fixed "1"
     * after the start function, for example
     * "defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL". The ioc form has no such
     * flag and stores the priority as an integer from convertToInteger. Neither form includes the
     * allocation, buffer or control-block columns.
     */
    private void addDefaultTasktoIp(Middleware mwIp) {
        
        if (mwIp == null) {
            throw new IllegalArgumentException("Null argument in addVariablesToIP!!!");
        }
        
        TableModel tableModel = threadTable.getModel();
        // Relies on row 0 existing, which is why setConfigurationState calls this right after
        // addDefaultTaskInTable.
        String name = (String) tableModel.getValueAt(0, TabsConstants.TASK_NAME_COLUMN);
        String priority = (String) tableModel.getValueAt(0, TabsConstants.TASK_PRIORITY_COLUMN);
        String stacksize = (String) tableModel.getValueAt(0, TabsConstants.TASK_STACK_SIZE_COLUMN);
        String function = (String) tableModel.getValueAt(0, TabsConstants.TASK_START_FUNCTION_COLUMN);
        String option = (String) tableModel.getValueAt(0, TabsConstants.TASK_OPTION_COLUMN);
        String parameters = (String) tableModel.getValueAt(0, TabsConstants.TASK_PARAMETERS_COLUMN);
        
        String generateStartFunction = "1";
                              
        String taskForCodeGen = name
                                + "," + priority
                                + "," + stacksize
                                + "," + function
                                + "," + generateStartFunction;

        taskForCodeGen = taskForCodeGen 
                          + "," + option;

        taskForCodeGen = taskForCodeGen 
                          + "," + parameters;

        LOGGER.trace("=====>  addDefaultTasktoIp :" + taskForCodeGen);        
        
        updateArguments(mwIp, "Threads", taskForCodeGen);
        
        String taskKey = getFirstKeyForTasks();
        int cmsisPriority = threadTable.convertToInteger(priority);        
        String taskForIocFile = name
                                + "," + cmsisPriority
                                + "," + stacksize
                                + "," + function;

        taskForIocFile = taskForIocFile 
                          + "," + option;

        taskForIocFile = taskForIocFile 
                          + "," + parameters;
        
        // Stored under the first TasksKeys key (default "Tasks01"), the same key fetchTasks reads
        // on the next load. This keeps the integer-priority field layout that defineTasks expects.
        ip.setParameterValue(taskKey, taskForIocFile);                
    }
    
    /**
     * Returns the first ";"-separated entry of a keys parameter, or the given default when the
     * parameter is absent. For example "Tasks01;Tasks02" gives "Tasks01".
     */
    private String getFirstKey(String refParameterName, String defaultValue) {
        
        String keyName = defaultValue;
        
        Parameter param = paramManager.getParam(refParameterName);
        if (param != null) {
            String keys = param.getCurrentValue();
                    
            String[] fields = keys.split(";");
            if (fields.length > 0) {
                keyName = fields[0];                        
                LOGGER.trace("getFirstKey for refParameter: " + refParameterName + " == " + keyName);
            }
        }
        
        return keyName;
    }
    
    public String getFirstKeyForTasks() {
        return getFirstKey("TasksKeys", "Tasks01");        
    }
    
    public String getFirstKeyForQueues() {
        return getFirstKey("QueuesKeys", "Queues01");        
    }
    
    public String getFirstKeyForTimers() {
        return getFirstKey("TimersKeys", "Timers01");        
    }
    
    public String getFirstKeyForMutexes() {
        return getFirstKey("MutexesKeys", "Mutexes01");        
    }
    
    public String getFirstKeyForRecursiveMutexes() {
        return getFirstKey("RecursiveMutexesKeys", "RecursiveMutexes01");        
    }
    
    public String getFirstKeyForBinarySemaphores() {
        return getFirstKey("BinarySemaphoresKeys", "BinarySemaphores01");        
    }
    
    public String getFirstKeyForCountingSemaphores() {
        return getFirstKey("CountingSemaphoresKeys", "CountingSemaphores01");        
    }
    
    /**
     * Lets paramManager compute the state, then adjusts the tables to match. NOT_USED clears them.
     * CONFIGURED refreshes the API and, if the thread table is empty, adds the default task to the
     * table and to the IP. A failed footprint check then overrides the state with "Error", and the
     * result is stored in mState.
     */
    @Override
    public void setConfigurationState() {
        
        if (paramManager != null) {
            paramManager.setConfigurationState();

            String configState = paramManager.getConfigurationState();
            LOGGER.debug(configState);

            if (BackwardCompatibilityServices.databaseCompatibleWithGUI()) {

                if (configState.equalsIgnoreCase("NOT_USED")) {
                    LOGGER.debug("Tables should be cleared");
                    clearAllTables();
                }

                if (configState.equalsIgnoreCase("CONFIGURED")) {

                    // The API is refreshed before the default task is added because the default
                    // task's priority format depends on apiInUse.
                    setApiInUse();

                    // The row check prevents a second default task each time the state is
                    // recomputed.
                    if (threadTable.getRowCount() == 0) {
                        LOGGER.debug("Add task0 to the table");
                        addDefaultTaskInTable();
                        addDefaultTasktoIp((Middleware)ip);
                    } else {
                        LOGGER.debug("task0 already added to the table");
                    }	
                }
            }
            LOGGER.debug("Compatible with Footprint tab: " + FootprintTab.footprintOK);
            // Overrides even a CONFIGURED state, so a heap that is too small shows as an error in
            // the plugin status.
            if (!FootprintTab.footprintOK) {
                configState = "Error";
            }

            mState = configState;
            
        }
        else {
            LOGGER.debug("paramManager is null !!!");
        }

    }

    /**
     * Starts from the shared-component dependencies and appends the name of every Middleware IP
     * currently in use.
     */
    public List<String> getDependencyList() {
        List<String> dependencies = paramManager.fetchSharedComponentsDependency();        
        for(IP middleware : getMiddlewaresInUse()) {
            dependencies.add(middleware.getName());
        }
        LOGGER.debug("Dependencies for " + ip.getInstanceName() + " : " + dependencies);
        return dependencies;
    }
    
    
    /**
     * Collects every in-use IP that is a Middleware. The USB_HOST and "Task1" lookups only feed
     * the debug log and do not affect the list.
     */
    private List<IP> getMiddlewaresInUse () {
        
        List<IP> middlewares = new ArrayList<IP>();
        
        for(IP currentIp : MxSystem.getMxMcu().getInUseIPs()) {
            if(currentIp instanceof Middleware) {                
                String middlewareName = currentIp.getName();
                LOGGER.debug("Middleware in use: " + middlewareName);
                String value;
                switch (middlewareName) {
                    case "USB_HOST":
                        value = currentIp.getParameterDefaultValue("USBH_PROCESS_PRIO");                
                        LOGGER.debug("USBH_PROCESS_PRIO:" + value);
                        break;
                    default:
                        break;
                }
                middlewares.add(currentIp);
                value = currentIp.getParameterDefaultValue("Task1");
                LOGGER.debug("Task1: " + value);
            }
        }
        
        return middlewares;
    }
        
    /**
     * Fills the tables one object kind at a time. Each fetch only appends rows, so the order
     * affects only the row sequence within each table.
     */
    private void fetchObjectsFromConfigFile() {
       fetchTasks();
       fetchQueues();
       fetchTimers();
       fetchMutexes();
       fetchRecursiveMutexes();
       fetchBinarySemaphores();
       fetchCountingSemaphores();
    }
    
    /**
     * Reads the ";"-separated key list from TasksKeys, falling back to "Tasks01", and passes each
     * key's stored value to defineTasks. Keys with no value give null, which defineTasks ignores.
     */
    private void fetchTasks() {
        
        Parameter param = paramManager.getParam("TasksKeys");
        String keys = "Tasks01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineTasks(ip.getParameterValue(fields.nextToken(),null));
        }               
    }   
       
    
    /**
     * Parses ";"-separated task entries whose fields are separated by ",". The fields are: name,
     * integer priority, stack, function, option, parameters, allocation, buffer and control block.
     * Only the first four are always present. For example, "t1,3,128,StartT1" becomes a row with
     * option "Default", parameters "NULL", allocation "Dynamic" and a buffer and control block of
     * "NULL".
     */
    private void defineTasks(String value) {
        LOGGER.debug(value);
        if (value != null && !value.isEmpty()) {
            StringTokenizer tasks = new StringTokenizer(value, ";");
            while (tasks.hasMoreTokens()) {                
                int priority = 0;
                String[] taskFields = tasks.nextToken().split(",");
                int nbFields = taskFields.length;
                try {
                   // The ioc form stores priority as an integer. A value that does not parse is
                   // logged, and the row gets priority 0 before convertToString maps it to table
                   // text.
                   priority = Integer.parseInt(taskFields[1]);  
                }
                catch (NumberFormatException e) {
                    LOGGER.error("Exception caught in defineTasks (" + taskFields[1] + ")");
                }
                String option;
                if (nbFields >= 5) {
                    option = taskFields[4];
                }
                else {                    
                    option = "Default";
                }
                String parameters;
                if (nbFields >= 6) {
                    parameters = taskFields[5];
                }
                else {                    
                    parameters = "NULL";
                }
                String taskAllocation, taskBuffer, taskControlBlock;
                // Entries with seven or more fields take allocation, buffer and control block from
                // fields 6 to 8.
                if (nbFields >= 7) {
                    taskAllocation = taskFields[6];
                    taskBuffer = taskFields[7];
                    taskControlBlock = taskFields[8];                   
                }
                else {                    
                    taskAllocation = "Dynamic";
                    taskBuffer = "NULL";
	            taskControlBlock = "NULL";
                }
                threadTable.addItem(taskFields[0], threadTable.convertToString(priority), taskFields[2], taskFields[3], option,
                                       parameters,  taskAllocation, taskBuffer, taskControlBlock);                
            }
        }
    }
        

    /**
     * Reads the QueuesKeys list, falling back to "Queues01", and parses each key's value with
     * defineQueues.
     */
    private void fetchQueues() {
        
        Parameter param = paramManager.getParam("QueuesKeys");
        String keys = "Queues01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineQueues(ip.getParameterValue(fields.nextToken(),null));
        }    
    } 
    
    /**
     * Each queue entry supplies name, size and type in fields 0 to 2, and field 3 is not read.
     * Only an entry with exactly seven fields takes allocation, buffer and control block from
     * fields 4 to 6. Any other length gets "Dynamic", "NULL" and "NULL".
     */
    private void defineQueues(String value) {
        if (value != null && !value.isEmpty()) {
            StringTokenizer queues = new StringTokenizer(value, ";");
            while (queues.hasMoreTokens()) {
                String[] queueFields = queues.nextToken().split(",");                
                String queueAllocation, queueBuffer, queueControlBlock;
                if (queueFields.length == 7) {
                    queueAllocation = queueFields[4];
                    queueBuffer = queueFields[5];
                    queueControlBlock = queueFields[6];                   
                }
                else {                    
                    queueAllocation = "Dynamic";
                    queueBuffer = "NULL";
	            queueControlBlock = "NULL";
                }
                queueTable.addItem(queueFields[0], queueFields[1], queueFields[2], queueAllocation, queueBuffer, queueControlBlock);                
            }
        }
    }
   
    /**
     * Reads the TimersKeys list, falling back to "Timers01", and parses each key's value with
     * defineTimers.
     */
    private void fetchTimers() {
        
        Parameter param = paramManager.getParam("TimersKeys");
        String keys = "Timers01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineTimers(ip.getParameterValue(fields.nextToken(),null));
        }    
    } 
    
    /**
     * Timer entries require fields 0 to 2. Field 3 gives the option and field 4 the parameters
     * when present. Allocation and control block are taken only when there are exactly seven
     * fields, so a six-field entry keeps "Dynamic" and "NULL".
     */
    private void defineTimers(String value) {
        
        if (value != null && !value.isEmpty()) {
            StringTokenizer timers = new StringTokenizer(value, ";");
            while (timers.hasMoreTokens()) {
                
                String[] fields = timers.nextToken().split(",");
                int nbFields = fields.length;
                
                        String timerOption = "Default";
                        String timerParameters = "NULL";
		        String timerAllocation = "Dynamic";
		        String timerControlBlock = "NULL";
                        
                if (nbFields >= 4) {
                    timerOption = fields[3];
                }    
                if (nbFields >= 5) {
                    timerParameters = fields[4];
                }    
                if (nbFields == 7) {
                    timerAllocation = fields[5];
		    timerControlBlock = fields[6];                   
                }                
                timerTable.addItem(fields[0], fields[1], fields[2], 
                                      timerOption, 
                                      timerParameters, 
                                      timerAllocation, 
                                      timerControlBlock);                
            }
        }
    }
    
    /**
     * Reads the MutexesKeys list, falling back to "Mutexes01", and parses each key's value with
     * defineMutexes.
     */
    private void fetchMutexes() {
        
        Parameter param = paramManager.getParam("MutexesKeys");
        String keys = "Mutexes01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineMutexes(ip.getParameterValue(fields.nextToken(),null));
        }    
    }
    
    /**
     * Only an entry whose field count equals MUTEXES_FIELDS_IN_V9 supplies allocation and buffer
     * from fields 1 and 2. A bare name gets "Dynamic" and "NULL".
     */
    private void defineMutexes(String value) {      
        if (value != null && !value.isEmpty()) {
            StringTokenizer mutexes = new StringTokenizer(value, ";");
            while (mutexes.hasMoreTokens()) {
                String[] fields = mutexes.nextToken().split(",");
                    String mutexAllocation, buffer;
                    if (fields.length == CommonConstants.MUTEXES_FIELDS_IN_V9) {
                        mutexAllocation = fields[1];
                        buffer = fields[2];
                    }
                    else {                    
                        mutexAllocation = "Dynamic";
                        buffer = "NULL";
                    }
                    mutexTable.addItem(fields[0], mutexAllocation, buffer); 
                
            }
        }
    }
    
    /**
     * Reads the RecursiveMutexesKeys list, falling back to "RecursiveMutexes01", and parses each
     * key's value with defineRecursiveMutexes.
     */
    private void fetchRecursiveMutexes() {
        
        Parameter param = paramManager.getParam("RecursiveMutexesKeys");
        String keys = "RecursiveMutexes01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineRecursiveMutexes(ip.getParameterValue(fields.nextToken(),null));
        }    
    }
    
    /**
     * Uses the same field rules as defineMutexes, but fills recursiveMutexTable.
     */
    private void defineRecursiveMutexes(String value) {      
        if (value != null && !value.isEmpty()) {
            StringTokenizer mutexes = new StringTokenizer(value, ";");
            while (mutexes.hasMoreTokens()) {
                String[] fields = mutexes.nextToken().split(",");
                    String mutexAllocation, buffer;
                    if (fields.length == CommonConstants.MUTEXES_FIELDS_IN_V9) {
                        mutexAllocation = fields[1];
                        buffer = fields[2];
                    }
                    else {                    
                        mutexAllocation = "Dynamic";
                        buffer = "NULL";
                    }
                    recursiveMutexTable.addItem(fields[0], mutexAllocation, buffer);
            }                        
        }
    }
    
    /**
     * Reads the BinarySemaphoresKeys list, falling back to "BinarySemaphores01", and parses each
     * key's value with defineBinarySemaphore.
     */
    private void fetchBinarySemaphores() {
        
        Parameter param = paramManager.getParam("BinarySemaphoresKeys");
        String keys = "BinarySemaphores01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineBinarySemaphore(ip.getParameterValue(fields.nextToken(),null));
        }    
    }
    
    /**
     * Uses the same field rules as defineMutexes, but fills binarySemaphoreTable.
     */
    private void defineBinarySemaphore(String value) {      
        if (value != null && !value.isEmpty()) {
            StringTokenizer mutexes = new StringTokenizer(value, ";");
            while (mutexes.hasMoreTokens()) {
                String[] fields = mutexes.nextToken().split(",");
                    String mutexAllocation, buffer;
                    if (fields.length == CommonConstants.MUTEXES_FIELDS_IN_V9) {
                        mutexAllocation = fields[1];
                        buffer = fields[2];
                    }
                    else {                    
                        mutexAllocation = "Dynamic";
                        buffer = "NULL";
                    }
                    binarySemaphoreTable.addItem(fields[0], mutexAllocation, buffer);
            }
        }
    }
    
    /**
     * Reads the CountingSemaphoresKeys list, falling back to "CountingSemaphores01", and parses
     * each key's value with defineCountingSemaphores.
     */
    private void fetchCountingSemaphores() {
        
        Parameter param = paramManager.getParam("CountingSemaphoresKeys");
        String keys = "CountingSemaphores01";
        if (param != null) {           
           keys = param.getCurrentValue();
        }
           
        StringTokenizer fields = new StringTokenizer(keys, ";");
        while(fields.hasMoreTokens()) {
            defineCountingSemaphores(ip.getParameterValue(fields.nextToken(),null));
        }    
    }
    /**
     * Field 0 is the name and field 1 the count, and both are always used. Only a four-field entry
     * takes allocation and control block from fields 2 and 3. Otherwise they default to "Dynamic"
     * and "NULL".
     */
    private void defineCountingSemaphores(String value) {      
        if (value != null && !value.isEmpty()) {
            StringTokenizer semaphores = new StringTokenizer(value, ";");
            while (semaphores.hasMoreTokens()) {
                String[] fields = semaphores.nextToken().split(",");
                    String semaphoreAllocation, controlBlock;
                    if (fields.length == 4) {
                        semaphoreAllocation = fields[2];
                        controlBlock = fields[3];
                    }
                    else {                    
                        semaphoreAllocation = "Dynamic";
                        controlBlock = "NULL";
                    }
                    countingSemaphoreTable.addItem(fields[0], fields[1], 
                                                   semaphoreAllocation, controlBlock);
            }                        
        }
    }

    
    /**
     * Sets every argument whose name matches varName, ignoring case, in every reference config
     * file of the given middleware. When nothing matches, nothing changes. The parameter named ip
     * hides the inherited field inside this method.
     */
    public void updateArguments(Middleware ip, String varName, String values) {
        LOGGER.debug(ip.getName() + " " + varName + " " + values);
        for(RefConfigFile file : ip.getListOfRefConfigFiles()){
            for(Argument arg : file.getArguments()){
                 if(arg.getName().equalsIgnoreCase(varName)){
                     LOGGER.debug("RefConfigFile: " + file.getName() + " has " + varName);
                     arg.setArgumentValue(values);
                 }
            }
        }
    }
    
    /**
     * Applies only under CMSIS V1. It sets the lower bound of configMAX_PRIORITIES to one more
     * than the highest priority in use. That maximum covers the task rows (mapped to 0 to 6), the
     * USB host process priority and the LWIP thread priority. For example, tasks at
     * osPriorityNormal (3) and osPriorityHigh (5) with LWIP at 4 give a minimum of 6. For V2 and
     * NATIVE the bound is left unchanged.
     */
    public void adjustMaxPriority(ThreadTable table) {

        switch (apiInUse) {
            case "CMSIS_RTOS_V1":
                Middleware mwIp = (Middleware)ip;                
                        RefParameter refParam = mwIp.getRefParameter("configMAX_PRIORITIES");
                        double min = refParam.getMin();
                        LOGGER.debug("Min value for configMAX_PRIORITIES: " + min);  
                        
                        // Get the maximum priority used        
                        int prioMin = 0;        
                        String priority = null;
                        
                        TableModel tableModel = table.getModel();
                        
                        int rowCount = tableModel.getRowCount();
                        
                        try {
                            for (int i=0; i<rowCount; i++) {
                                
                                String taskName = (String) tableModel.getValueAt(i, TabsConstants.TASK_NAME_COLUMN);
                                priority = (String) tableModel.getValueAt(i, TabsConstants.TASK_PRIORITY_COLUMN);
                                int taskPriority = convertToFreeRTOSPriority(priority);
                                LOGGER.debug("adjustMaxPriority ==> taskName: " + taskName + " prio: " + taskPriority);                                       
                                if (taskPriority > prioMin) {
                                    prioMin = taskPriority;
                                }                            
                            }
                        }
                        catch (NumberFormatException e) {
                            LOGGER.debug("issue found with: " + priority);
                        }
                                                
                        // Cleared before the middleware scan, so the flag only reflects changes
                        // seen in this pass.
                        refreshNeeded = false;
                        
                        for (IP currentIp : MxSystem.getMxMcu().getInUseIPs()) {
                            if (currentIp instanceof Middleware) {
                                String middlewareName = currentIp.getName();
                                switch (middlewareName) {
                                    
                                    case "USB_HOST":
                                        ParamManager usbhParamManager = new ParamManager(currentIp);
                                        Parameter usbhParam = usbhParamManager.getParam("USBH_PROCESS_PRIO");
                                        // The USB host priority is a CMSIS name mapped through
                                        // convertToFreeRTOSPriority, whereas the LWIP value below
                                        // is parsed as a plain integer.
                                        int usbhPrio = convertToFreeRTOSPriority(usbhParam.getCurrentValue());                                    
                                        LOGGER.debug("USBH_PROCESS_PRIO:" + usbhPrio );
                                        if (usbhPrio > prioMin) {
                                            prioMin = usbhPrio;
                                        }
                                        // A change is flagged only after a first value has been
                                        // recorded; the -1 seed keeps the first pass quiet.
                                        if ((usbhPriority != usbhPrio) && (usbhPriority != -1)) {
                                            refreshNeeded = true;
                                        }
                                        usbhPriority = usbhPrio;
                                        break;
                                        
                                    case "LWIP":
                                        ParamManager lwipParamManager = new ParamManager(currentIp);
                                        Parameter lwipParam = lwipParamManager.getParam("TCPIP_THREAD_PRIO");
                                        // A non-numeric TCPIP_THREAD_PRIO throws
                                        // NumberFormatException here, outside the try block around
                                        // the task loop.
                                        int lwipPrio = Integer.parseInt(lwipParam.getCurrentValue());                                    
                                        LOGGER.debug("TCPIP_THREAD_PRIO:" + lwipPrio );
                                        if (lwipPrio > prioMin) {
                                            prioMin = lwipPrio;
                                        }
                                        if ((lwipPriority != lwipPrio) && (lwipPriority != -1)) {
                                            refreshNeeded = true;
                                        }
                                        lwipPriority = lwipPrio;
                                        break;
                                        
                                        default:
                                            break;
                            }
                        }
                        }
                                 
                        if (refreshNeeded) {
                            LOGGER.debug("REFRESH NEEDED !!!!!!!!!!!!!!!!!!!!! " + prioMin);                       
                        }                        
                        
                        LOGGER.debug("Lowest priority in use : " + prioMin);  
                        
                        
                        // Adding 1 means configMAX_PRIORITIES must exceed the highest priority in
                        // use. The old min value read earlier is only logged.
                        refParam.setMin(1 + prioMin);   

                        double newMin = refParam.getMin();
                        LOGGER.debug("New min value for configMAX_PRIORITIES: " + newMin);
                        break;
                        
            default:                
                if ("CMSIS_RTOS_V2".equals(apiInUse)) {
                    LOGGER.debug("CMSIS API V2 is in use!");
                }
                else {
                    LOGGER.debug("NATIVE is in use!");                    
                }
                    break;
                }
    }
    
    /**
     * Maps the seven CMSIS V1 priority names to 0 through 6. Any other text, including numeric
     * strings, maps to 3, the same as osPriorityNormal.
     */
    private int convertToFreeRTOSPriority(String priority) {
        switch (priority) {
            case "osPriorityIdle":
               return 0;
            case "osPriorityLow":
               return 1;
            case "osPriorityBelowNormal":
               return 2;
            case "osPriorityNormal":
               return 3;
            case "osPriorityAboveNormal":
               return 4;
            case "osPriorityHigh":
               return 5;
            case "osPriorityRealtime":
               return 6;
            default:
               return 3;
        }
    }
    
    /**
     * Starts from a base TCB size of 96 bytes and adds 8 bytes for each enabled feature: task
     * notifications, trace facility and mutexes. For example, notifications and trace on with
     * mutexes off gives 112, and all three on gives 120.
     */
    public int getTCBSize() {
	int size = 96;

	// The TCB size depends on configUSE_TASK_NOTIFICATIONS,
	// configUSE_TRACE_FACILITY and configUSE_MUTEXES.
        Parameter param = paramManager.getParam("configUSE_TASK_NOTIFICATIONS");
        // Task notifications are always read from paramManager, whereas the trace and mutex flags
        // come from the panel once it exists.
        if (param != null && Integer.parseInt(param.getCurrentValue()) == 1) {
            size += 8;
        }
        if ("enabled".equalsIgnoreCase(getUseTraceFacilityParameter())) {
		size = size + 8;
	}
	if ("enabled".equalsIgnoreCase(getUseMutexesParameter())) {
		size = size + 8;
	}
	return size;
    }

    /**
     * While the panel exists, returns the raw property from panel tab 0, which the caller compares
     * with "enabled" ignoring case. An absent property gives "", which counts as disabled. Without
     * the panel, only a parameter value of "1" counts as "enabled".
     */
    private String getUseTraceFacilityParameter() {
        String result = "disabled";
        
        if (mainPanel != null) {
            result = getPropertyValue(0, "configUSE_TRACE_FACILITY");            
        }
        else {
            Parameter param = paramManager.getParam("configUSE_TRACE_FACILITY");
            if (param != null && "1".equals(param.getCurrentValue())) {
                result = "enabled";
            }
        }
        
        return result;	
    }

    /**
     * Resolves the mutex flag by the same rules as getUseTraceFacilityParameter.
     */
    private String getUseMutexesParameter() {
        String result = "disabled";
        
        if (mainPanel != null) {
            result = getPropertyValue(0, "configUSE_MUTEXES");
        }
        else {
            Parameter param = paramManager.getParam("configUSE_MUTEXES");
            if (param != null && "1".equals(param.getCurrentValue())) {
                result = "enabled";
            }
        }
        
        return result;
    }
   
    private String getPropertyValue(int tabIndex, String parameterName) {
        String result = "";
        Object obj = mainPanel.getPropertyValue(tabIndex, parameterName);
        if (obj != null) {
            result = (String) obj;
        }
        return result;
    }
    
    /**
     * Sums the per-task heap cost over the rows whose allocation option equals the argument
     * exactly. getTotalHeapSizeInUse passes "Dynamic", so statically allocated tasks are not
     * counted.
     */
    public int totalHeapSizeForUserTasks(String allocationOption) {
        // Heap size needed for user tasks
        
        int rowCount = getTasksCount();
        int size = 0;
        for (int i = 0; i < rowCount; i++) {
            if (getTaskAllocationOption(i).equals(allocationOption)) {
                size += heapSizeForOneUserTask(i);
            }
	}
        return size;
    }
    
    /**
     * The stack column holds words, so one task costs getTCBSize() plus stack × BYTES_IN_A_WORD.
     * For example, a 128-word stack costs the TCB size plus 128 × BYTES_IN_A_WORD.
     */
    public int heapSizeForOneUserTask(int index) {

        String stackSize = (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_STACK_SIZE_COLUMN);

        // number of words converted into number of bytes
        return getTCBSize() + Integer.parseInt(stackSize) * CommonConstants.BYTES_IN_A_WORD;
    }

    public int getTasksCount() {
    	return getThreadsTableModel().getRowCount();
    }
    
    public String getTaskName(int index) {
        return (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_NAME_COLUMN);
    }
    
    public String getTaskStartFunction(int index) {
        return (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_START_FUNCTION_COLUMN);
    }
    
    /**
     * Parsed as decimal only; unlike getParameterValue, there is no "0x" handling.
     */
    public int getTaskStackSizeInWords(int index) {
        String stackSize = (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_STACK_SIZE_COLUMN);
        return Integer.parseInt(stackSize);
    }
    
    
    /**
     * Once getUI has set mainPanel, reads the table shown in the tasks tab, so the counts follow
     * edits made there. Before that, it reads the table filled by the config fetch.
     */
    private TableModel getThreadsTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = tasksAndQueuesTab.getThreadTable().getModel();
        }
        else {
            tableModel = threadTable.getModel();
        }
        
        return tableModel;
    }

    public String getTaskAllocationOption(int index) {
        return (String) getThreadsTableModel().getValueAt(index, TabsConstants.TASK_ALLOCATION_COLUMN);        
    }
    
    public int getQueuesCount() {
    	return getQueuesTableModel().getRowCount();
    }
   	
    /**
     * Counts queue rows whose allocation option equals the argument exactly. toString allows for
     * non-String cell values.
     */
    public int getQueuesCount(String allocationOption) {
        TableModel model = getQueuesTableModel();
        int rowCount = model.getRowCount();
        int queuesCount = 0;
        String opt;
        for (int i = 0; i < rowCount; i++) {
            opt = model.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN).toString();
            if (opt.equals(allocationOption)) {
                queuesCount++;
            }
        }                
        return queuesCount;
    }
    
    public String getQueueName(int index) {        
        return (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_NAME_COLUMN);    
    }
    
    public String getQueueOption(int index) {        
        return (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_ALLOCATION_COLUMN);    
    }
    
    public int getQueueElementsNumber(int index) {
        String elementsNumber = (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_SIZE_COLUMN);        
        return Integer.parseInt(elementsNumber);
    }
    
    /**
     * Returns the declared type text only when its size is unknown (-1); for a known size it
     * returns "".
     */
    public String getQueueElementType(int index) {
        TableModel tableModel = getQueuesTableModel();           
        String result = "";
        int size = getQueueElementsSize(index);
        if (size == -1) {
            result = (String) tableModel.getValueAt(index, TabsConstants.QUEUE_TYPE_COLUMN);
        }
        return result;
    }
    
    /**
     * A result of -1 is treated by heapSizeForOneUserQueue and getQueueElementType as a type of
     * unknown size.
     */
    public int getQueueElementsSize(int index) {
        String elementSize = (String) getQueuesTableModel().getValueAt(index, TabsConstants.QUEUE_TYPE_COLUMN);        
        return SharedServices.computesTypeSize(elementSize);
    }
        
    /**
     * Cost is 76 bytes of fixed overhead, plus 16, plus elements × element size. For example, 10
     * elements of size 4 give 76 + 16 + 40 = 132.
     */
    public int heapSizeForOneUserQueue(int index) {
        
        TableModel tableModel = getQueuesTableModel(); 
        
        int size = 76; 
        
        String elementsNumber = (String) tableModel.getValueAt(index, TabsConstants.QUEUE_SIZE_COLUMN);    
	int elementSizeNb = getQueueElementsSize(index);
        if (elementSizeNb == -1) { // type of unknown size
            // counted as a pointer
            elementSizeNb = 4;
        }
        size += (16 + (Integer.parseInt(elementsNumber) * elementSizeNb));
        
        return size;
    }
    
    /**
     * Sums heapSizeForOneUserQueue over the rows whose allocation option equals the argument
     * exactly.
     */
    public int totalHeapSizeForUserQueues(String allocationOption) {
    	// Heap size needed for user queues
        
        int rowCount = getQueuesCount();
        int size = 0;
        TableModel tableModel = getQueuesTableModel();  
	for (int i = 0; i < rowCount; i++) {
            String option = (String) tableModel.getValueAt(i, TabsConstants.QUEUE_ALLOCATION_COLUMN);
            if (option.equals(allocationOption)) { 
                size += heapSizeForOneUserQueue(i);
            }
        }
        return size;
    }	

    /**
     * Chooses the tab's queue table once the panel exists, and otherwise the plugin's own table.
     */
    private TableModel getQueuesTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = tasksAndQueuesTab.getQueueTable().getModel();
        }
        else {
            tableModel = queueTable.getModel();
        }
        
        return tableModel;
    }
    
    public int getTimersCount() {
        return getTimersTableModel().getRowCount();
    }
    
    public String getTimerName(int index) {
        return (String) getTimersTableModel().getValueAt(index, TabsConstants.TIMER_NAME_COLUMN);    
    }
    
    public String getTimerAllocationOption(int index) {
        return (String) getTimersTableModel().getValueAt(index, TabsConstants.TIMER_ALLOCATION_COLUMN);    
    }
    
    /**
     * Every timer costs the same fixed FOOTPRINT_TIMER, whatever its settings.
     */
    public int heapSizeForUserTimers() {
        
        return TabsConstants.FOOTPRINT_TIMER;
    }
    
    public String getTimerCallback(int index) {
        return (String) getTimersTableModel().getValueAt(index, TabsConstants.TIMER_CALLBACK_COLUMN);    
    }
    
    /**
     * Chooses the tab's timer table once the panel exists, and otherwise the plugin's own table.
     */
    private TableModel getTimersTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getTimerTable().getModel();
        }
        else {
            tableModel = timerTable.getModel();
        }
        
        return tableModel;
    }
    
    /**
     * Counts the idle task only when MEMORY_ALLOCATION equals ONLY_DYNAMIC. Its cost is a TCB plus
     * the minimal stack depth in words converted to bytes; otherwise the result is 0.
     */
    public int heapSizeForIdleTask() {
        
        int size = 0;         
        if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_DYNAMIC)) { // No Malloc
		size += getTCBSize() + (CommonConstants.BYTES_IN_A_WORD * getMinimalStackSize());
	}
	return size;
    }
    
    /**
     * Returns -1 if configMINIMAL_STACK_SIZE does not parse, as getParameterValue does.
     */
    public int getMinimalStackSize() {
        return getParameterValue("configMINIMAL_STACK_SIZE");
    }

    /**
     * Counted only when timers are enabled and MEMORY_ALLOCATION equals ONLY_DYNAMIC. The cost is
     * a TCB plus the timer task stack depth in bytes.
     */
    public int heapSizeForTimerTask() {
        
        int size = 0;         
        if (useTimers()) {
            if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_DYNAMIC)) { // No Malloc
		size += getTCBSize() + (CommonConstants.BYTES_IN_A_WORD * getTimerTaskStackDepth());
            }
	}
	return size;
    }
    
    /**
     * The exact text "( configMINIMAL_STACK_SIZE * 2 )" is handled as twice the minimal stack, so
     * 128 gives 256. Other values are parsed as decimal integers, and any other expression gives
     * 0.
     */
    public int getTimerTaskStackDepth() {        
        int result = 0;
        Parameter param = paramManager.getParam("configTIMER_TASK_STACK_DEPTH");
        String value = param.getCurrentValue();
        try {   
            if ("( configMINIMAL_STACK_SIZE * 2 )".equals(value)) {
               result = 2 * getMinimalStackSize();
            }
            else {
                 result = Integer.parseInt(value);    
            }                   
        }
        catch (NumberFormatException e) {                    
            result = 0;
        }
        return result;
    }

    /**
     * Under the same conditions as the timer task, counts 76 + 12 × queue length + 16. For
     * example, a length of 10 gives 212.
     */
    public int heapSizeForTimerQueue() {
        
        int size = 0;         
        if (useTimers()) {
            if (getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_DYNAMIC)) { // No Malloc
		size += 76 + ((12 * getTimerQueueLength())+16);                    
            }
	}
	return size;
    }
    
    /**
     * The value is parsed as decimal only.
     */
    public int getTimerQueueLength() {
        Parameter param = paramManager.getParam("configTIMER_QUEUE_LENGTH");
        String value = param.getCurrentValue();
        return Integer.parseInt(value);        
    }
    
    /**
     * Returns 0 when timers are disabled. Otherwise it returns the number of timer rows whose
     * option matches, times FOOTPRINT_TIMER.
     */
    public int totalHeapSizeForUserTimers(String allocationOption) {
    	// Heap size needed for user timers
        int size = 0;         
        if (useTimers()) {
            TableModel tableModel = getTimersTableModel();
            int rowCount = tableModel.getRowCount();
            int rowCountWithRightOption = 0;
            for (int i = 0; i < rowCount; i++) {
                String option = (String) tableModel.getValueAt(i, TabsConstants.TIMER_ALLOCATION_COLUMN);
                if (option.equals(allocationOption)) {
                    rowCountWithRightOption++;
                }
            }
            size += rowCountWithRightOption * heapSizeForUserTimers();
	}
	return size;        	
    }	

    public boolean useTimers() {
        return (getParameterValue("configUSE_TIMERS") == 1);
    }

    /**
     * All four object kinds cost the same FOOTPRINT_MUTEX each. Disabled mutex, recursive-mutex
     * and counting-semaphore kinds count 0 through their getters, while binary semaphores are
     * always counted.
     */
    public int totalHeapSizeForMutexesAndSemaphores(String allocationOption) {
        int semaphoresCount = getBinarySemaphoresCount(allocationOption) + getCountingSemaphoresCount(allocationOption);
        int mutexesCount = getMutexesCount(allocationOption) + getRecursiveMutexesCount(allocationOption);        
        return (semaphoresCount+mutexesCount)*TabsConstants.FOOTPRINT_MUTEX;
    }

    /**
     * Reports 0 rows when configUSE_MUTEXES is not 1, even if the table still holds rows.
     */
    public int getMutexesCount() {
        if (getParameterValue("configUSE_MUTEXES") == 1) {
            return getMutexTableModel().getRowCount();
        }
        return 0;        
    }
    
    /**
     * Counts matching rows only when configUSE_MUTEXES is 1.
     */
    public int getMutexesCount(String allocationOption) {
        int mutexesCount = 0;
        if (getParameterValue("configUSE_MUTEXES") == 1) {
            TableModel model = getMutexTableModel();
            int rowCount = model.getRowCount();            
            String opt;
            for (int i = 0; i < rowCount; i++) {
                opt = model.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).toString();
                if (opt.equals(allocationOption)) {
                    mutexesCount++;
                }
            }                
        }        
        return mutexesCount;
    }
    
    public String getMutexName(int index) {
        return (String) getMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    }
    
    public String getMutexOption(int index) {
        return (String) getMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
    }
    
    /**
     * Chooses the mutexes tab's table once the panel exists, and otherwise the plugin's own table.
     */
    private TableModel getMutexTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = mutexesTab.getMutexTable().getModel();           
        }
        else {
            tableModel = mutexTable.getModel();
        }
        
        return tableModel;
    }
    
    /**
     * Reports 0 unless configUSE_RECURSIVE_MUTEXES is 1.
     */
    public int getRecursiveMutexesCount() {
        if (getParameterValue("configUSE_RECURSIVE_MUTEXES") == 1) {
            return getRecursiveMutexTableModel().getRowCount();
        }
        return 0;        
    }
    
    /**
     * Counts matching rows only when configUSE_RECURSIVE_MUTEXES is 1.
     */
    public int getRecursiveMutexesCount(String allocationOption) {
        int mutexesCount = 0;
        if (getParameterValue("configUSE_RECURSIVE_MUTEXES") == 1) {
            TableModel model = getRecursiveMutexTableModel();
            int rowCount = model.getRowCount();            
            String opt;
            for (int i = 0; i < rowCount; i++) {
                opt = model.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).toString();
                if (opt.equals(allocationOption)) {
                    mutexesCount++;
                }
            }                
        }        
        return mutexesCount;
    }
    
    public String getRecursiveMutexName(int index) {
        return (String) getRecursiveMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    }
    
    public String getRecursiveMutexOption(int index) {
        return (String) getRecursiveMutexTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);        
    }
    
    /**
     * Chooses the mutexes tab's recursive-mutex table once the panel exists, and otherwise the
     * plugin's own table.
     */
    private TableModel getRecursiveMutexTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = mutexesTab.getRecursiveMutexTable().getModel();           
        }
        else {
            tableModel = recursiveMutexTable.getModel();
        }
        
        return tableModel;
    }

    /**
     * Binary semaphores have no enabling flag here, so every row counts.
     */
    public int getBinarySemaphoresCount() {
        return getBinarySemaphoreTableModel().getRowCount();
    }
    
    public int getBinarySemaphoresCount(String allocationOption) {
        TableModel model = getBinarySemaphoreTableModel();
        int rowCount = model.getRowCount();            
        int semaphoresCount = 0;
        String opt;
        for (int i = 0; i < rowCount; i++) {
            opt = model.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN).toString();
            if (opt.equals(allocationOption)) {
                semaphoresCount++;
            }
        }                
        return semaphoresCount;
    }
    
    public String getBinarySemaphoreName(int index) {
        return (String) getBinarySemaphoreTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
    }
    
    public String getBinarySemaphoreOption(int index) {
        return (String) getBinarySemaphoreTableModel().getValueAt(index, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
    }
    
    /**
     * Chooses the timers-and-semaphores tab's table once the panel exists, and otherwise the
     * plugin's own table.
     */
    private TableModel getBinarySemaphoreTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getBinarySemaphoreTable().getModel();           
        }
        else {
            tableModel = binarySemaphoreTable.getModel();
        }
        
        return tableModel;
    }
    
    /**
     * Reports 0 unless configUSE_COUNTING_SEMAPHORES is 1.
     */
    public int getCountingSemaphoresCount() {
        if (getParameterValue("configUSE_COUNTING_SEMAPHORES") == 1) {
            return getCountingSemaphoreTableModel().getRowCount();
        }
        return 0;        
    }
    
    /**
     * Counts matching rows only when configUSE_COUNTING_SEMAPHORES is 1, reading the allocation
     * from the counting-semaphore column index.
     */
    public int getCountingSemaphoresCount(String allocationOption) {
        int semaphoresCount = 0;
        if (getParameterValue("configUSE_COUNTING_SEMAPHORES") == 1) {
            TableModel model = getCountingSemaphoreTableModel();
            int rowCount = model.getRowCount();            
            String opt;
            for (int i = 0; i < rowCount; i++) {
                opt = model.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN).toString();
                if (opt.equals(allocationOption)) {
                    semaphoresCount++;
                }
            }                
        }        
        return semaphoresCount;
    }
    
    public String getCountingSemaphoreName(int index) {
        return (String) getCountingSemaphoreTableModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
    }
    
    public String getCountingSemaphoreOption(int index) {
        return (String) getCountingSemaphoreTableModel().getValueAt(index, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
    }
    
    /**
     * Chooses the timers-and-semaphores tab's counting table once the panel exists, and otherwise
     * the plugin's own table.
     */
    private TableModel getCountingSemaphoreTableModel() {
    	TableModel tableModel;
        
        if (mainPanel != null) {
            tableModel = timersAndSemaphoresTab.getCountingSemaphoreTable().getModel();           
        }
        else {
            tableModel = countingSemaphoreTable.getModel();
        }
        
        return tableModel;
    }

    /**
     * Delegates to the panel, so it needs getUI to have run first.
     */
    public void updateFootprintStatus() {
        mainPanel.updateFootprintStatus();
    }
        
    public String getHeapScheme() {
        return mainPanel.getHeapScheme();
    }
    
    public int getConfigTotalHeapSize() {
        return mainPanel.getConfigTotalHeapSize();
    }
    
    /**
     * Totals only the "Dynamic" user objects, then adds the kernel's own timer task, timer queue
     * and idle task, which are counted only under ONLY_DYNAMIC. isComputedSizeOK compares this sum
     * with configTOTAL_HEAP_SIZE.
     */
    public int getTotalHeapSizeInUse() {
        int totalUserSize = totalHeapSizeForUserTasks("Dynamic") +
                            totalHeapSizeForUserQueues("Dynamic") +
                            totalHeapSizeForUserTimers("Dynamic");
        int totalTimersSize = heapSizeForTimerTask() + heapSizeForTimerQueue();
        int totalMutexesSize = totalHeapSizeForMutexesAndSemaphores("Dynamic");
        return totalUserSize + totalTimersSize + totalMutexesSize + heapSizeForIdleTask();
    }
    
    /**
     * Delegates to the panel, so it needs getUI to have run first.
     */
    public void updateTabIcon(ParamTabInterface tab, boolean isOk) {
        mainPanel.updateTabIcon(tab, isOk);
    }
    
    /**
     * Registers this class as the view for IPs whose name matches the regular expression
     * "FREERTOS.*", then starts the main application with the given arguments.
     */
    public static void main(String[] args) {
        LOGGER.debug("main");
        Class<FreeRTOS> ipPluginClass = FreeRTOS.class;
	String ipMatch  = "FREERTOS.*";        
        IpPluginManagement.registerViewForDebug(ipPluginClass, ipMatch);
        MicroXplorer.main(args);
    }    
}
