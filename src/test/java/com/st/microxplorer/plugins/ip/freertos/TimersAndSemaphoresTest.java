/*
 * Covers the Timers and Semaphores tab. It uses shared Host helpers for add, edit and delete and
 * for the config flags that some object kinds depend on. It also covers the check on a counting
 * semaphore's count, and how counting semaphores are written when the FreeRTOS version has no
 * allocation options.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;

import javax.swing.JDialog;

import org.junit.Test;

/** The Timers and Semaphores tab. */
public class TimersAndSemaphoresTest {

    @Test
    public void timersAreAddedEditedDeletedAndNeedConfigUseTimers() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        // One helper serves each kind of object, given its dialog word, its name field, its delete
        // warning title and its argument name.
        Host.addEditDelete(freeRTOS.getTimerTable(), "Timer", "Timer Name", "Delete timer warning: ", "Timers");
        // Timers depend on configUSE_TIMERS, so adding one is checked against that flag.
        Host.addFollowsFlag(freeRTOS, "Timers and Semaphores", freeRTOS.getTimerTable(), "configUSE_TIMERS");
    }

    @Test
    public void binarySemaphoresAreAddedEditedAndDeleted() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.addEditDelete(freeRTOS.getBinarySemaphoreTable(), "Binary Semaphore", "Semaphore Name",
                "Delete semaphore warning: ", "BinarySemaphores");
    }

    @Test
    public void countingSemaphoresAreAddedEditedDeletedAndNeedConfigUseCountingSemaphores() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.addEditDelete(freeRTOS.getCountingSemaphoreTable(), "Counting Semaphore", "Semaphore Name",
                "Delete semaphore warning: ", "Semaphores");
        // Counting semaphores depend on configUSE_COUNTING_SEMAPHORES in the same way.
        Host.addFollowsFlag(freeRTOS, "Timers and Semaphores", freeRTOS.getCountingSemaphoreTable(), "configUSE_COUNTING_SEMAPHORES");
    }

    @Test
    public void aSemaphoreCountThatIsNotAPositiveIntegerIsReverted() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.press(freeRTOS.getCountingSemaphoreTable(), "Add");
        JDialog semaphore = Host.waitFor("New Counting Semaphore");
        // The default count is read from the dialog, so the test does not depend on its value.
        String count = Host.get(() -> Host.field(semaphore, "Count").getText());
        // 0 and a non-number both fail the positive-integer rule.
        for (String wrong : new String[] {"0", "x"}) {
            Host.onEdt(() -> {
                Host.type(semaphore, "Count", wrong);
                Host.ok(semaphore);
            });
            Host.dialog("Semaphore count value reverted", d -> Host.click(d, "OK"));
            // After the warning the field shows the default again.
            assertEquals(count, Host.get(() -> Host.field(semaphore, "Count").getText()));
        }
        // Cancel leaves the dialog without adding a semaphore.
        Host.onEdt(() -> Host.click(semaphore, "Cancel"));
    }

    @Test
    public void withoutAllocationOptionsCountingSemaphoresAreSavedWithoutThem() throws Exception {
        FreeRTOS freeRTOS = Host.openExampleWith("FREERTOS.FREERTOS_version=8.2.3"); // allocation options come with FreeRTOS 9
        Host.press(freeRTOS.getCountingSemaphoreTable(), "Add");
        // The add dialog is accepted with its defaults, which gives myCountingSem02.
        Host.dialog("New Counting Semaphore", Host::ok);
        // Without allocation options each semaphore is only a name and a count, in the argument
        // and in the saved .ioc alike.
        assertEquals("myCountingSem01,3;myCountingSem02,2", Host.argument("Semaphores"));
        assertEquals("myCountingSem01,3;myCountingSem02,2", Host.save().getProperty("FREERTOS.CountingSemaphores01"));
    }
}
