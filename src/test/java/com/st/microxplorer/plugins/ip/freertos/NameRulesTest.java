/*
 * Opens each kind's New dialog and checks that its name field refuses invalid names and that a
 * name already used in the project is rejected with an error. A task named like an entry function
 * is also rejected. The queue's item size alone accepts spaces and stars.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/** The name rules of the edit dialogs. */
public class NameRulesTest {

    /**
     * A refused name leaves the field as it was, so the check compares the text before and after
     * typing.
     */
    private static void refused(JDialog dialog, String label, String text) {
        String before = Host.field(dialog, label).getText();
        Host.type(dialog, label, text);
        assertEquals(text + " refused", before, Host.field(dialog, label).getText());
    }

    @Test
    public void everyDialogRefusesInvalidAndUsedNames() throws Exception {
        FreeRTOS freeRTOS = Host.open("all-objects.ioc");
        Object[][] dialogs = {
            {freeRTOS.getThreadTable(), "New Task", "Task Name"},
            {freeRTOS.getQueueTable(), "New Queue", "Queue Name"},
            {freeRTOS.getTimerTable(), "New Timer", "Timer Name"},
            {freeRTOS.getBinarySemaphoreTable(), "New Binary Semaphore", "Semaphore Name"},
            {freeRTOS.getCountingSemaphoreTable(), "New Counting Semaphore", "Semaphore Name"},
            {freeRTOS.getMutexTable(), "New Mutex", "Mutex Name"},
            {freeRTOS.getRecursiveMutexTable(), "New Recursive Mutex", "Mutex Name"},
        };
        for (Object[] kind : dialogs) {
            JTable table = (JTable) kind[0];
            int rows = Host.rows(table);
            Host.press(table, "Add");
            JDialog dialog = Host.waitFor((String) kind[1]);
            Host.onEdt(() -> {
                // Covers an empty name, a leading digit, a C keyword, xQueue and an embedded
                // space.
                for (String name : new String[] {"", "2x", "while", "xQueue", "my name"}) {
                    refused(dialog, (String) kind[2], name);
                }
                // The same name is typed for every kind, so the clash is detected across the
                // object kinds of all-objects.ioc.
                Host.type(dialog, (String) kind[2], "myCountingSem01");
                // OK is pressed later rather than waited for, because it opens a modal error
                // dialog.
                Host.ok(dialog);
            });
            Host.dialog("Multiple definition error", d -> Host.click(d, "OK"));
            // After the error, the New dialog stays open. Cancel then leaves the row count
            // unchanged.
            assertTrue(kind[1] + " stays open", Host.showing((String) kind[1]));
            Host.onEdt(() -> Host.click(dialog, "Cancel"));
            assertEquals(rows, Host.rows(table));
        }
    }

    @Test
    public void aTaskAndItsEntryFunctionCannotShareAName() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.press(freeRTOS.getThreadTable(), "Add");
        JDialog task = Host.waitFor("New Task");
        Host.onEdt(() -> {
            // The name StartTask04 is expected to clash with a task entry function name and be
            // refused.
            Host.type(task, "Task Name", "StartTask04");
            Host.ok(task);
        });
        Host.dialog("Multiple definition error", d -> Host.click(d, "OK"));
        assertTrue(Host.showing("New Task"));
        Host.onEdt(() -> Host.click(task, "Cancel"));
        // The example project's three tasks remain, so nothing was added.
        assertEquals(3, Host.rows(freeRTOS.getThreadTable()));
    }

    @Test
    public void onlyTheQueueItemTypeTakesSpacesAndStars() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.press(freeRTOS.getQueueTable(), "Add");
        Host.dialog("New Queue", d -> {
            refused(d, "Queue Name", "my queue");
            refused(d, "Queue Name", "myQueue*");
            // The item size field accepts a space and a star, which the queue name field refuses.
            Host.type(d, "Item Size", "uint8_t *");
            assertEquals("uint8_t *", Host.field(d, "Item Size").getText());
            Host.click(d, "Cancel");
        });
    }
}
