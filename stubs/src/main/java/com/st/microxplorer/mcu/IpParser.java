/* Stand-in for STM32CubeMX (the host program, which can't be had): the semaphores that the tool's parser sets for an IP. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.MXSemaphore;

import java.util.HashMap;
import java.util.Map;

public class IpParser {

    private final Map<String, MXSemaphore> semaphores = new HashMap<>();

    public MXSemaphore getSemaphore(String name) {
        return semaphores.get(name);
    }

    /** Sets the named semaphore alone: the others are cleared; null clears them all. */
    public void setOnly(String name) {
        semaphores.clear();
        if (name != null) {
            semaphores.put(name, new MXSemaphore(1.0));
        }
    }
}
