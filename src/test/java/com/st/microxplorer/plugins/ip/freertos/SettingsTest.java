/*
 * Drives the Config parameters tab and other panel controls and checks the effects on the object
 * tables, the .ioc parameters, the code-generation arguments and the configuration state. The heap
 * tests start from a known use of 3000 bytes by the example project. Their heap sizes are chosen
 * just above or just below that figure.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** The settings of the Config parameters tab as the plug-in follows them, Reset Configuration and the MPU tab. */
public class SettingsTest {

    @Test
    public void raisingTheMinimalStackSizeRaisesTheSmallerTaskStacks() throws Exception {
        // With a 3500-byte heap the example fits before the change, so the Error asserted
        // afterwards can only come from the larger stacks.
        FreeRTOS freeRTOS = Host.openExampleWith("FREERTOS.configTOTAL_HEAP_SIZE=3500"); // 3000 bytes in use
        Host.setParameter(freeRTOS, "configMINIMAL_STACK_SIZE", "200");
        // The change brings up a dialog titled Tasks table updated, which has to be dismissed with
        // OK before the tables are read.
        Host.dialog("Tasks table updated", d -> Host.click(d, "OK"));
        // 3576 bytes now exceed the 3500-byte heap, which gives Error.
        assertEquals("Error", freeRTOS.getConfigurationState()); // 3576 bytes in use
        // Row 0 was below 200 and is raised to it; row 1 already had 256 and keeps it, so only
        // stacks smaller than the new minimum change.
        assertEquals("200", Host.cell(freeRTOS.getThreadTable(), 0, 2));
        assertEquals("256", Host.cell(freeRTOS.getThreadTable(), 1, 2));
        // The .ioc parameter stores the priority as its CMSIS-RTOS number, which is 0 for
        // osPriorityNormal under the V1 API, rather than the name the argument uses.
        assertTrue(Host.ip().getParameterValue("Tasks01", null).startsWith("defaultTask,0,200,"));
    }

    @Test
    public void memoryAllocationTurnsTheObjectsStaticAndBack() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        // Switching to Static fills the static columns of every kind of object, naming buffers and
        // control blocks after the object.
        Host.setParameter(freeRTOS, "MEMORY_ALLOCATION", "Static");
        assertEquals("Static", Host.cell(freeRTOS.getThreadTable(), 1, 6));
        assertEquals("myTask02Buffer", Host.cell(freeRTOS.getThreadTable(), 1, 7));
        assertEquals("myQueue01ControlBlock", Host.cell(freeRTOS.getQueueTable(), 0, 5));
        assertEquals("Static", Host.cell(freeRTOS.getMutexTable(), 0, 1));
        assertEquals("Static", Host.cell(freeRTOS.getTimerTable(), 0, 5));
        assertTrue(Host.argument("Threads").contains("myTask02,osPriorityIdle,256,StartTask02,1,Default,NULL,Static,myTask02Buffer,myTask02ControlBlock"));

        // Going back to Dynamic resets those columns to NULL. The counting semaphore table checks
        // a kind of object that the Static half did not cover.
        Host.setParameter(freeRTOS, "MEMORY_ALLOCATION", "Dynamic");
        assertEquals("Dynamic", Host.cell(freeRTOS.getThreadTable(), 1, 6));
        assertEquals("NULL", Host.cell(freeRTOS.getQueueTable(), 0, 5));
        assertEquals("Dynamic", Host.cell(freeRTOS.getCountingSemaphoreTable(), 0, 2));
    }

    @Test
    public void aHeapTooSmallForTheObjectsIsAnErrorButWithHeap3() throws Exception {
        // heap_3 passes even with a 500-byte heap: FreeRTOS heap_3 wraps the C library's malloc
        // and does not use configTOTAL_HEAP_SIZE, so the size does not count there.
        assertEquals("CONFIGURED", Host.openExampleWith("FREERTOS.HEAP_NUMBER=3\nFREERTOS.configTOTAL_HEAP_SIZE=500").getConfigurationState());
        FreeRTOS freeRTOS = Host.openExampleWith("FREERTOS.configTOTAL_HEAP_SIZE=3000"); // 3000 bytes in use
        // 3000 bytes in use against a 3000-byte heap is still CONFIGURED, so the error starts only
        // when the use exceeds the heap.
        assertEquals("CONFIGURED", freeRTOS.getConfigurationState());
        JTabbedPane tabs = Host.panel(freeRTOS).getTabs();
        int heapTab = tabs.indexOfTab("FreeRTOS Heap Usage");

        // One byte short of the 3000 in use turns both the heap tab icon and the state to error.
        Host.setParameter(freeRTOS, "configTOTAL_HEAP_SIZE", "2999");
        // assertSame works because IconsList.getIcon caches one icon per size, so the same
        // instance comes back for 16.
        assertSame(IconsList.ConfigIssue.getIcon(16), Host.get(() -> tabs.getIconAt(heapTab)));
        assertEquals("Error", freeRTOS.getConfigurationState());

        // heap_3 clears the error without any change to the size, and heap_4 brings it back, so
        // the check depends on the heap scheme.
        Host.setParameter(freeRTOS, "HEAP_NUMBER", "heap_3");
        assertEquals("CONFIGURED", freeRTOS.getConfigurationState());
        Host.setParameter(freeRTOS, "HEAP_NUMBER", "heap_4");
        assertEquals("Error", freeRTOS.getConfigurationState());

        Host.setParameter(freeRTOS, "configTOTAL_HEAP_SIZE", "3000");
        assertSame(IconsList.ConfigOK.getIcon(16), Host.get(() -> tabs.getIconAt(heapTab)));
        assertEquals("CONFIGURED", freeRTOS.getConfigurationState());

        // Three tasks times 8 bytes is 24, so the use drops to 3000 − 24 = 2976 and a 2976-byte
        // heap fits exactly; enabling tracing again needs 3000 bytes, which gives Error.
        Host.setParameter(freeRTOS, "configUSE_TRACE_FACILITY", "Disabled"); // 8 bytes less for each of the 3 tasks
        Host.setParameter(freeRTOS, "configTOTAL_HEAP_SIZE", "2976");
        Host.setParameter(freeRTOS, "configUSE_TRACE_FACILITY", "Enabled");
        assertEquals("Error", freeRTOS.getConfigurationState());
    }

    @Test
    public void resetConfigurationKeepsTheDefaultTaskOnly() throws Exception {
        // all-objects.ioc has every kind of object, so the reset has something to clear in each
        // table.
        FreeRTOS freeRTOS = Host.open("all-objects.ioc");
        AbstractButton reset = (AbstractButton) Host.find(MicroXplorer.getIMainFrame(),
                c -> c instanceof AbstractButton && "Reset Configuration".equals(((AbstractButton) c).getText()));
        // The button is clicked on the event thread, and the asserts wait for Host.idle so that
        // they see the state the click leaves.
        Host.onEdt(reset::doClick);
        Host.idle();

        assertEquals(1, Host.rows(freeRTOS.getThreadTable()));
        assertEquals("defaultTask", Host.cell(freeRTOS.getThreadTable(), 0, 0));
        // The kept defaultTask is stored with priority 24, the CMSIS-RTOS2 number of
        // osPriorityNormal, which matches the V2 API of this project.
        assertEquals("defaultTask,24,128,StartDefaultTask,Default,NULL,Dynamic,NULL,NULL", Host.ip().getParameterValue("Tasks01", null));
        for (String objects : new String[] {"Queues01", "Timers01", "Mutexes01", "RecursiveMutexes01", "BinarySemaphores01", "CountingSemaphores01"}) {
            // The .ioc parameters of the cleared kinds become empty strings.
            assertEquals(objects, "", Host.ip().getParameterValue(objects, null));
        }
        assertEquals(0, Host.rows(freeRTOS.getQueueTable()) + Host.rows(freeRTOS.getTimerTable()) + Host.rows(freeRTOS.getMutexTable())
                + Host.rows(freeRTOS.getRecursiveMutexTable()) + Host.rows(freeRTOS.getBinarySemaphoreTable())
                + Host.rows(freeRTOS.getCountingSemaphoreTable()));
        // The arguments are not empty: with no objects left, each one holds a fixed placeholder
        // value.
        assertEquals("0,0,x,NULL", Host.argument("Queues"));
        assertEquals("0,x,x,0", Host.argument("Timers"));
        assertEquals("0", Host.argument("Mutexes"));
        assertEquals("0", Host.argument("BinarySemaphores"));
        assertEquals("0,0", Host.argument("Semaphores"));
    }

    private static Component mpuTab(FreeRTOS freeRTOS) throws Exception {
        // The title is looked up with its leading space because indexOfTab matches the exact
        // title.
        return Host.get(() -> Host.panel(freeRTOS).getTabs().getComponentAt(Host.panel(freeRTOS).getTabs().indexOfTab(" MPU Settings")));
    }

    @Test
    public void theMpuTabShowsTheBoardPanelForUseMpu2Only() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        // With the example's MPU setting the tab holds a text area; with USE_MPU=2 the text area
        // is gone and a "with mpu" button is there instead.
        assertNotNull(Host.find((java.awt.Container) mpuTab(freeRTOS), JTextArea.class::isInstance));

        freeRTOS = Host.openExampleWith("FREERTOS.USE_MPU=2");
        assertNull(Host.find((java.awt.Container) mpuTab(freeRTOS), JTextArea.class::isInstance));
        assertNotNull(Host.find((java.awt.Container) mpuTab(freeRTOS),
                c -> c instanceof AbstractButton && "with mpu".equals(((AbstractButton) c).getText())));
    }
}
