/*
 * Opens projects through Host, selects the Heap Usage tab and reads its rows into a name-to-bytes
 * map. The first test checks that only Dynamic objects appear, and that the category totals, heap
 * used and heap remaining add up, including queues added to the example project. The second test
 * checks that the tab shows a task added in another tab once it is selected again.
 */
package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Test;

/** The FreeRTOS Heap Usage tab against a hand computation. */
public class FootprintTabTest {

    /** The rows of the Heap Usage tab: name to bytes. */
    static Map<String, String> heapRows(FreeRTOS freeRTOS) throws Exception {
        Host.selectTab(freeRTOS, "FreeRTOS Heap Usage");
        return Host.get(() -> {
            // The panel holds several tables, so the heap table is picked out by its three columns
            // and its third header. The lookup runs on the event thread.
            JTable table = (JTable) Host.find(Host.panel(freeRTOS), c -> c instanceof JTable
                    && ((JTable) c).getModel().getColumnCount() == 3 && "Heap Usage (Bytes)".equals(((JTable) c).getModel().getColumnName(2)));
            TableModel model = table.getModel();
            Map<String, String> rows = new HashMap<>();
            for (int i = 0; i < model.getRowCount(); i++) {
                // Rows are keyed by the Name column, so a later row with the same name replaces an
                // earlier one. Category headers map to empty strings.
                rows.put((String) model.getValueAt(i, 0), (String) model.getValueAt(i, 2));
            }
            return rows;
        });
    }

    @Test
    public void countsTheDynamicObjectsOnly() throws Exception {
        FreeRTOS freeRTOS = Host.open("all-objects.ioc");
        Map<String, String> rows = heapRows(freeRTOS);

        // TCB: 96 + 8 (task notifications) + 8 (trace facility) + 8 (mutexes) = 120 bytes
        assertEquals("632", rows.get("defaultTask"));          // 120 + 128 words * 4
        assertEquals("1144", rows.get("myTask02"));           // 120 + 256 words * 4
        assertFalse(rows.containsKey("myTask03"));            // Static
        // 632 + 1144 = 1776: the Static myTask03 adds nothing.
        assertEquals("1776", rows.get("Total amount for tasks"));
        assertEquals("124", rows.get("myQueue01"));           // 76 + 16 + 16 * sizeof(uint16_t)
        assertFalse(rows.containsKey("myQueue02"));           // Static
        assertEquals("124", rows.get("Total amount for queues"));
        assertEquals("48", rows.get("myTimer01"));
        assertEquals("48", rows.get("Total amount for timers"));
        assertFalse(rows.containsKey("myRecursiveMutex01"));  // Static
        assertEquals("264", rows.get("Total amount for mutexes and semaphores")); // 3 * 88
        assertEquals("15360", rows.get("configTOTAL_HEAP_SIZE"));
        // 1776 + 124 + 48 + 264 = 2212, the sum of the four category totals.
        assertEquals("2212", rows.get("Heap used"));
        assertEquals("13148", rows.get("Heap remaining"));
        assertEquals(2212, freeRTOS.getTotalHeapSizeInUse());

        // Adds two Dynamic queues of 16 items to the example project, one of unsigned int and one
        // of a user type.
        rows = heapRows(Host.openExampleWith("FREERTOS.Queues01=q1,16,unsigned int,0,Dynamic,NULL,NULL;q2,16,PointData,0,Dynamic,NULL,NULL"));
        assertEquals("156", rows.get("q1"));                  // 76 + 16 + 16 * sizeof(unsigned int)
        assertEquals("156", rows.get("q2"));                  // a type of unknown size counts 4 bytes
    }

    @Test
    public void isRefreshedWhenSelectedAfterAChange() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        assertEquals("3000", heapRows(freeRTOS).get("Heap used"));
        // Leaving the Heap Usage tab means that selecting it again in heapRows is what shows the
        // change.
        Host.selectTab(freeRTOS, "Tasks and Queues");
        Host.press(freeRTOS.getThreadTable(), "Add");
        // The New Task dialog is accepted with its defaults.
        Host.dialog("New Task", Host::ok);

        Map<String, String> rows = heapRows(freeRTOS);
        assertEquals("632", rows.get("myTask04"));
        // 3000 + 632: the heap in use grows by exactly the new task's row.
        assertEquals("3632", rows.get("Heap used"));
    }
}
