/*
 * Runs Host's add, edit and delete cycle on the plain and the recursive mutex tables. Each test
 * also checks that the table's Add button follows its configUSE flag.
 */
package com.st.microxplorer.plugins.ip.freertos;

import org.junit.Test;

/** The Mutexes tab. */
public class MutexesTest {

    @Test
    public void mutexesAreAddedEditedDeletedAndNeedConfigUseMutexes() throws Exception {
        FreeRTOS freeRTOS = Host.open("example.ioc");
        Host.addEditDelete(freeRTOS.getMutexTable(), "Mutex", "Mutex Name", "Delete mutex warning: ", "Mutexes");
        Host.addFollowsFlag(freeRTOS, "Mutexes", freeRTOS.getMutexTable(), "configUSE_MUTEXES");
    }

    @Test
    public void recursiveMutexesAreAddedEditedDeletedAndNeedConfigUseRecursiveMutexes() throws Exception {
        FreeRTOS freeRTOS = Host.open("all-objects.ioc");
        // Recursive mutexes share the Mutex Name label, the delete-warning title and the Mutexes
        // tab with plain mutexes.
        Host.addEditDelete(freeRTOS.getRecursiveMutexTable(), "Recursive Mutex", "Mutex Name", "Delete mutex warning: ", "RecursiveMutexes");
        Host.addFollowsFlag(freeRTOS, "Mutexes", freeRTOS.getRecursiveMutexTable(), "configUSE_RECURSIVE_MUTEXES");
    }
}
