/*
 * Opens example.ioc and checks the tabs and object tables the plug-in shows. It then edits a
 * parameter, adds a task, and checks what saving writes to the .ioc properties, including
 * properties outside the plug-in's own prefix.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JTabbedPane;

import org.junit.Test;

/** FreeRTOS.main runs the plug-in in the stand-in tool's window; Save writes the project back. */
public class StartTest {

    @Test
    public void opensTheExampleWithItsTabsAndObjects() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");

        List<String> titles = Host.get(() -> {
            JTabbedPane tabs = Host.panel(freeRTOS).getTabs();
            List<String> list = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Titles are trimmed because some carry padding, such as the leading space of the
                // MPU Settings title.
                list.add(tabs.getTitleAt(i).trim());
            }
            return list;
        });
        assertEquals(Arrays.asList("Config parameters", "Include parameters", "User Constants", "Tasks and Queues",
                "Timers and Semaphores", "Mutexes", "FreeRTOS Heap Usage", "MPU Settings"), titles);
        assertEquals("myTask03", Host.cell(freeRTOS.getThreadTable(), 2, 0));
        // Column 2 of the queue table is the item size, and the second queue uses the user
        // constant MY_ITEM there.
        assertEquals("MY_ITEM", Host.cell(freeRTOS.getQueueTable(), 1, 2));
        assertEquals("myTimer01", Host.cell(freeRTOS.getTimerTable(), 0, 0));
        assertEquals("myMutex01", Host.cell(freeRTOS.getMutexTable(), 0, 0));
        assertEquals("myCountingSem01", Host.cell(freeRTOS.getCountingSemaphoreTable(), 0, 0));
    }

    @Test
    public void saveWritesChangedParametersAndObjectsBack() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.setParameter(freeRTOS, "configTOTAL_HEAP_SIZE", "20000");
        Host.press(freeRTOS.getThreadTable(), "Add");
        // The New Task dialog is accepted with its defaults, which gives myTask04.
        Host.dialog("New Task", Host::ok);

        Properties ioc = Host.save();
        assertEquals("20000", ioc.getProperty("FREERTOS.configTOTAL_HEAP_SIZE"));
        // The new task is appended after the existing ones, and its osPriorityIdle default is
        // stored as -3, its CMSIS-RTOS V1 number.
        assertTrue(ioc.getProperty("FREERTOS.Tasks01").endsWith(";myTask04,-3,128,StartTask04,Default,NULL,Dynamic,NULL,NULL"));
        // The changed parameter must also be listed in IPParameters, not just written under its
        // own key.
        assertTrue(ioc.getProperty("FREERTOS.IPParameters").contains("configTOTAL_HEAP_SIZE"));
        // The CMSIS V1 virtual pin and a USB_HOST value must still be in the saved file alongside
        // the plug-in's own properties.
        assertEquals("VP_FREERTOS_VS_CMSIS_V1", ioc.getProperty("Mcu.Pin2"));
        assertEquals("osPriorityHigh", ioc.getProperty("USB_HOST.USBH_PROCESS_PRIO"));
    }
}
