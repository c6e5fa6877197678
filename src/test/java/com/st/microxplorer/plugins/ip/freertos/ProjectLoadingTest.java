/*
 * Opens all-objects.ioc once and checks, for each kind of object, both the table the plug-in fills
 * and the code-generation argument built from it, so a change to how the .ioc is read or how an
 * argument is formatted shows up here.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Opening a project: the plug-in reads every kind of object of the .ioc through onEnable(). */
public class ProjectLoadingTest {

    @Test
    public void loadsEveryKindOfObjectWithTheApiOfTheVirtualPin() throws Exception {
        FreeRTOS freeRTOS = Host.open("all-objects.ioc");

        // apiInUse is static on FreeRTOS, so it holds the API of the last project opened in this
        // JVM; that is why it is read right after the open.
        assertEquals("CMSIS_RTOS_V2", FreeRTOS.apiInUse);
        assertEquals(3, Host.rows(freeRTOS.getThreadTable()));
        // Column 1 is the priority and column 7 the buffer name; only the static myTask03 has a
        // real buffer name there.
        assertEquals("osPriorityNormal1", Host.cell(freeRTOS.getThreadTable(), 2, 1));
        assertEquals("myTask03Buffer", Host.cell(freeRTOS.getThreadTable(), 2, 7));
        // Each task is ten comma-separated fields, and tasks are joined by semicolons; the dynamic
        // tasks carry NULL where the static myTask03 names its buffer and control block.
        assertEquals("defaultTask,osPriorityNormal,128,StartDefaultTask,1,Default,NULL,Dynamic,NULL,NULL;"
                + "myTask02,osPriorityLow,256,StartTask02,1,Default,NULL,Dynamic,NULL,NULL;"
                + "myTask03,osPriorityNormal1,128,StartTask03,1,As weak,NULL,Static,myTask03Buffer,myTask03ControlBlock",
                Host.argument("Threads"));
        // Queues follow the same pattern: the static myQueue02 names its buffer and control block,
        // while the dynamic myQueue01 has NULL in both.
        assertEquals("myQueue01,16,uint16_t,0,Dynamic,NULL,NULL;myQueue02,4,uint32_t,0,Static,myQueue02Buffer,myQueue02ControlBlock",
                Host.argument("Queues"));
        assertEquals(2, Host.rows(freeRTOS.getTimerTable()));
        assertEquals("myTimer01,Callback01,osTimerPeriodic,1,Default,NULL,Dynamic,NULL;myTimer02,Callback02,osTimerOnce,1,Default,NULL,Static,myTimer02ControlBlock",
                Host.argument("Timers"));
        assertEquals("myMutex01,Dynamic,NULL", Host.argument("Mutexes"));
        assertEquals("myRecursiveMutex01,Static,myRecursiveMutex01ControlBlock", Host.argument("RecursiveMutexes"));
        assertEquals("myBinarySem01,Dynamic,NULL", Host.argument("BinarySemaphores"));
        assertEquals("myCountingSem01,3,Dynamic,NULL", Host.argument("Semaphores"));
    }
}
