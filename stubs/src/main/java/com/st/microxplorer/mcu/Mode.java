/* Stand-in for STM32CubeMX (the host program, which can't be had): a mode of an IP. */
package com.st.microxplorer.mcu;

public class Mode {

    private final String name;

    public Mode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
