/*
 * Exercises the add, edit and delete paths of the task and queue tables and the checks their
 * dialogs make on entered values. Each change is followed into the table, the code-generation
 * argument and the .ioc parameter. A final test covers the header menu that hides columns and
 * whether the choice survives a rebuild of the panel on a mode change. Every test starts from a
 * freshly opened example.ioc, which holds three tasks and two queues.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/** The Tasks and Queues tab: its tables, dialogs and rules. */
public class TasksAndQueuesTest {

    @Test
    public void tasksAreAddedEditedAndDeleted() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.press(freeRTOS.getThreadTable(), "Add");
        Host.dialog("New Task", d -> {
            // Default names continue the numbering: three tasks already exist, so the new one is
            // myTask04 with entry StartTask04.
            assertEquals("myTask04", Host.field(d, "Task Name").getText());
            assertEquals("StartTask04", Host.field(d, "Entry Function").getText());
            Host.ok(d);
        });
        assertEquals(4, Host.rows(freeRTOS.getThreadTable()));
        // The argument keeps the priority name osPriorityIdle, while the .ioc parameter stores -3,
        // its CMSIS-RTOS V1 number.
        assertTrue(Host.argument("Threads").contains(";myTask04,osPriorityIdle,128,StartTask04,1,"));
        assertTrue(Host.ip().getParameterValue("Tasks01", null).contains(";myTask04,-3,128,StartTask04,"));

        // Row 3 is the task just added, and a double click opens it in the Edit Task dialog.
        Host.doubleClick(freeRTOS.getThreadTable(), 3);
        Host.dialog("Edit Task", d -> {
            Host.type(d, "Task Name", "sensorTask");
            Host.ok(d);
        });
        assertEquals("sensorTask", Host.cell(freeRTOS.getThreadTable(), 3, 0));
        // Renaming changes only the name; the priority, stack size and entry function stay as they
        // were.
        assertTrue(Host.ip().getParameterValue("Tasks01", null).contains(";sensorTask,-3,128,StartTask04,"));

        Host.select(freeRTOS.getThreadTable(), 3);
        Host.press(freeRTOS.getThreadTable(), "Delete");
        // The delete goes through a confirmation dialog that must be answered with OK.
        Host.dialog("Delete thread warning: ", d -> Host.click(d, "OK"));
        assertEquals(3, Host.rows(freeRTOS.getThreadTable()));
        assertFalse(Host.argument("Threads").contains("sensorTask"));

        // the first task, defaultTask, stays
        Host.select(freeRTOS.getThreadTable(), 0);
        Host.press(freeRTOS.getThreadTable(), "Delete");
        // For row 0 no warning appears at all, so the delete is refused before any confirmation is
        // asked.
        assertFalse(Host.showing("Delete thread warning: "));
        assertEquals("defaultTask", Host.cell(freeRTOS.getThreadTable(), 0, 0));
    }

    @Test
    public void queuesAreAddedEditedAndDeletedWithUserConstantItems() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.press(freeRTOS.getQueueTable(), "Add");
        Host.dialog("New Queue", d -> {
            // With two queues already present, the new one is myQueue03.
            assertEquals("myQueue03", Host.field(d, "Queue Name").getText());
            Host.type(d, "Item Size", "MY_ITEM");
            Host.ok(d);
        });
        // The new queue keeps the default size 16 with the user constant as its item size; the
        // field after it is 1 here, where the standard-type queues of all-objects.ioc have 0.
        assertTrue(Host.argument("Queues").endsWith(";myQueue03,16,MY_ITEM,1,Dynamic,NULL,NULL"));
        // Row 2 is the new queue: 76 + 16 + 16 × 8 = 220 bytes, the last term being 16 items of 8
        // bytes each, so the constant's value sets the item size.
        assertEquals(76 + 16 + 16 * 8, freeRTOS.heapSizeForOneUserQueue(2)); // MY_ITEM is 8 bytes

        Host.doubleClick(freeRTOS.getQueueTable(), 2);
        Host.dialog("Edit Queue", d -> {
            Host.type(d, "Queue Size", "4");
            Host.ok(d);
        });
        assertEquals("4", Host.cell(freeRTOS.getQueueTable(), 2, 1));
        // The edit reaches the .ioc parameter as well as the table.
        assertTrue(Host.ip().getParameterValue("Queues01", null).endsWith(";myQueue03,4,MY_ITEM,1,Dynamic,NULL,NULL"));

        Host.select(freeRTOS.getQueueTable(), 2);
        Host.press(freeRTOS.getQueueTable(), "Delete");
        Host.dialog("Delete queue warning: ", d -> Host.click(d, "OK"));
        assertEquals(2, Host.rows(freeRTOS.getQueueTable()));
        // After the delete, only the example's two queues remain.
        assertFalse(Host.ip().getParameterValue("Queues01", null).contains("myQueue03"));
    }

    @Test
    public void stackSizesAndQueueSizesOutOfRangeAreReverted() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.press(freeRTOS.getThreadTable(), "Add");
        // The same open dialog is reused for both wrong values, which is why it is held in a
        // variable and driven with Host.onEdt.
        JDialog task = Host.waitFor("New Task");
        for (String size : new String[] {"64", "5000"}) { // below configMINIMAL_STACK_SIZE, above the heap's words
            Host.onEdt(() -> {
                Host.type(task, "Stack Size (Words)", size);
                Host.ok(task);
            });
            // After the warning the field goes back to 128 rather than keeping the wrong value.
            Host.dialog("Stack size value reverted", d -> Host.click(d, "OK"));
            assertEquals("128", Host.get(() -> Host.field(task, "Stack Size (Words)").getText()));
        }
        Host.onEdt(() -> Host.click(task, "Cancel"));

        Host.press(freeRTOS.getQueueTable(), "Add");
        JDialog queue = Host.waitFor("New Queue");
        // Both 0 and a non-number are refused, and the size goes back to 16.
        for (String size : new String[] {"0", "x"}) {
            Host.onEdt(() -> {
                Host.type(queue, "Queue Size", size);
                Host.ok(queue);
            });
            Host.dialog("Queue size value reverted", d -> Host.click(d, "OK"));
            assertEquals("16", Host.get(() -> Host.field(queue, "Queue Size").getText()));
        }
        Host.onEdt(() -> Host.click(queue, "Cancel"));
        // Cancel after the refusals adds nothing, so the table still has two queues.
        assertEquals(2, Host.rows(freeRTOS.getQueueTable()));
    }

    @Test
    public void aColumnHiddenFromTheHeaderMenuStaysHiddenWhenThePanelIsBuiltAgain() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.selectTab(freeRTOS, "Tasks and Queues");
        JTableHeader header = freeRTOS.getThreadTable().getTableHeader();
        // A release of the right button with the popup flag set, on the header, is what brings up
        // the column menu.
        Host.onEdt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JCheckBoxMenuItem parameter = (JCheckBoxMenuItem) Host.find(MicroXplorer.getIMainFrame(),
                c -> c instanceof JCheckBoxMenuItem && c.isShowing() && "Parameter".equals(((JCheckBoxMenuItem) c).getText()));
        Host.onEdt(parameter::doClick);
        // Unticking Parameter leaves 8 columns.
        assertEquals(8, (int) Host.get(freeRTOS.getThreadTable()::getColumnCount));

        Host.selectMode("CMSIS_V2"); // builds the panel and its header menus again
        // The count is still 8 after the rebuild, so the hidden-column choice survives it.
        assertEquals(8, (int) Host.get(freeRTOS.getThreadTable()::getColumnCount));
        // Row 1 still reads from column 1, so the rows come back after the rebuild and the hidden
        // column did not shift the priority column.
        assertEquals("osPriorityLow", Host.cell(freeRTOS.getThreadTable(), 1, 1));
    }
}
