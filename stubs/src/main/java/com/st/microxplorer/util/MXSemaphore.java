/* Stand-in for STM32CubeMX (the host program, which can't be had): a semaphore of the tool's parser. */
package com.st.microxplorer.util;

public class MXSemaphore {

    private final double value;

    public MXSemaphore(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
