/*
 * Puts to the plug-in the queries the tool makes about tasks, queues, timers, mutexes and
 * semaphores, and checks the answers against example.ioc. It then switches the mode to CMSIS_V2 to
 * see semaphoreSet follow the selected API.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** What the tool asks of the plug-in. */
public class ToolQueriesTest {

    @Test
    public void answersFromTheTablesAndTheSelectedMode() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        assertEquals(Arrays.asList("FREERTOS", "USB_HOST"), freeRTOS.getDependencyList());
        assertEquals(3, freeRTOS.getTasksCount());
        assertEquals("myTask02", freeRTOS.getTaskName(1));
        assertEquals("StartTask02", freeRTOS.getTaskStartFunction(1));
        // The stack size comes back in words as an int, 256 for myTask02.
        assertEquals(256, freeRTOS.getTaskStackSizeInWords(1));
        assertEquals("myQueue02", freeRTOS.getQueueName(1));
        assertEquals(8, freeRTOS.getQueueElementsNumber(1));
        // getQueuesCount counts by allocation, and both of the example's queues are Dynamic.
        assertEquals(2, freeRTOS.getQueuesCount("Dynamic"));
        assertEquals("myTimer01", freeRTOS.getTimerName(0));
        assertEquals("Callback01", freeRTOS.getTimerCallback(0));
        assertEquals(1, freeRTOS.getTimersCount());
        assertEquals(1, freeRTOS.getMutexesCount());
        assertEquals(0, freeRTOS.getRecursiveMutexesCount());
        assertEquals("myBinarySem01", freeRTOS.getBinarySemaphoreName(0));
        assertEquals("myCountingSem01", freeRTOS.getCountingSemaphoreName(0));
        assertEquals(1, freeRTOS.getCountingSemaphoresCount());
        // The example uses the CMSIS V1 API, so before the switch the V1 semaphore set answers
        // true.
        assertTrue(freeRTOS.semaphoreSet("S_CMSIS_RTOS_V1"));

        // The mode switch comes last because it changes the selected API for everything after it.
        Host.selectMode("CMSIS_V2");
        assertFalse(freeRTOS.semaphoreSet("S_CMSIS_RTOS_V1"));
        assertTrue(freeRTOS.semaphoreSet("S_CMSIS_RTOS_V2"));
    }
}
