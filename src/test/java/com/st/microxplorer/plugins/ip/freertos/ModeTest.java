/*
 * Drives the FREERTOS mode selector and checks the object tables, the code-generation arguments
 * and the saved .ioc. It also checks that task priorities are converted between the two CMSIS
 * APIs. The last test checks that the minimum of configMAX_PRIORITIES follows the highest priority
 * in use, and that the minimum of configMAX_TASK_NAME_LEN follows the longest task name.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import org.junit.Test;

/** The FREERTOS mode chosen in the tool, and the limits that follow the tasks table. */
public class ModeTest {

    @Test
    public void disableClearsEverythingAndCmsisV1AddsTheDefaultTaskAgain() throws Exception {
        FreeRTOS freeRTOS = Host.open("all-objects.ioc");
        // Disabling empties all seven object tables, and the arguments fall back to the values
        // checked below.
        Host.selectMode("Disable");
        assertEquals(0, Host.rows(freeRTOS.getThreadTable()) + Host.rows(freeRTOS.getQueueTable()) + Host.rows(freeRTOS.getTimerTable())
                + Host.rows(freeRTOS.getMutexTable()) + Host.rows(freeRTOS.getRecursiveMutexTable())
                + Host.rows(freeRTOS.getBinarySemaphoreTable()) + Host.rows(freeRTOS.getCountingSemaphoreTable()));
        assertEquals("", Host.argument("Threads"));
        assertEquals("0,0,x,NULL", Host.argument("Queues"));
        assertEquals("0,0", Host.argument("Semaphores"));

        // Selecting CMSIS_V1 again recreates exactly one task, the default one.
        Host.selectMode("CMSIS_V1");
        assertEquals(1, Host.rows(freeRTOS.getThreadTable()));
        assertEquals("defaultTask", Host.cell(freeRTOS.getThreadTable(), 0, 0));
        assertTrue(Host.argument("Threads").startsWith("defaultTask,osPriorityNormal,128,StartDefaultTask,1,"));

        // In the saved .ioc, the default task's priority is written as a number with the Default
        // allocation. None of the other object lists, nor configUSE_TIMERS, is written.
        java.util.Properties ioc = Host.save();
        assertEquals("defaultTask,0,128,StartDefaultTask,Default,NULL", ioc.getProperty("FREERTOS.Tasks01"));
        for (String parameter : new String[] {"Queues01", "Timers01", "Mutexes01", "RecursiveMutexes01", "BinarySemaphores01", "CountingSemaphores01", "configUSE_TIMERS"}) {
            assertNull(parameter, ioc.getProperty("FREERTOS." + parameter));
        }
    }

    @Test
    public void switchingTheApiConvertsThePriorities() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.selectMode("CMSIS_V2");
        assertEquals("osPriorityLow", Host.cell(freeRTOS.getThreadTable(), 1, 1)); // was osPriorityIdle
        // The stored Tasks01 value keeps the numeric priority, 8 for myTask02.
        assertTrue(Host.ip().getParameterValue("Tasks01", null).contains("myTask02,8,256,"));

        // The reverse direction: a project with CMSIS_V2 priorities switched to CMSIS_V1.
        freeRTOS = Host.open("all-objects.ioc");
        Host.selectMode("CMSIS_V1");
        assertEquals("osPriorityNormal", Host.cell(freeRTOS.getThreadTable(), 2, 1)); // was osPriorityNormal1
        assertEquals("osPriorityLow", Host.cell(freeRTOS.getThreadTable(), 1, 1));
    }

    @Test
    public void cmsisV2FirstInANewProjectOpensTheUI() throws Exception {
        // A new project has no .ioc. Choosing CMSIS_V2 first must still build the panel and a
        // default task.
        FreeRTOS freeRTOS = Host.start(null);
        Host.selectMode("CMSIS_V2");
        assertNotNull(Host.panel(freeRTOS));
        assertEquals("CMSIS_RTOS_V2", FreeRTOS.apiInUse);
        assertEquals("osPriorityNormal", Host.cell(freeRTOS.getThreadTable(), 0, 1));
        assertEquals("CONFIGURED", freeRTOS.getConfigurationState());
    }

    @Test
    public void theLimitsFollowTheHighestPriorityAndTheLongestTaskName() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        // USB_HOST's osPriorityHigh (5) is above the tasks' osPriorityAboveNormal (4)
        assertEquals(6.0, Host.ip().getRefParameter("configMAX_PRIORITIES").getMin(), 0);

        // Row 2 of the example's task table is renamed and raised to osPriorityRealtime.
        Host.doubleClick(freeRTOS.getThreadTable(), 2);
        Host.dialog("Edit Task", d -> {
            Host.type(d, "Task Name", "sensorTaskNo1");
            ((JComboBox<?>) Host.next(d, "Priority")).setSelectedItem("osPriorityRealtime");
            Host.ok(d);
        });
        // osPriorityRealtime counts as 6, so the minimum becomes 6 + 1 = 7.
        assertEquals(7.0, Host.ip().getRefParameter("configMAX_PRIORITIES").getMin(), 0);
        // sensorTaskNo1 has 13 characters, so the minimum name length is 13 + 1 = 14.
        assertEquals(14.0, Host.ip().getRefParameter("configMAX_TASK_NAME_LEN").getMin(), 0);
    }
}
