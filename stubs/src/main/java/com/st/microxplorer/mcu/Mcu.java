/* Stand-in for STM32CubeMX (the host program, which can't be had): the project's MCU. */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class Mcu {

    private final List<IP> inUseIPs = new ArrayList<>();
    private final int ram;

    /** @param ram the RAM size in KB */
    public Mcu(int ram) {
        this.ram = ram;
    }

    public List<IP> getInUseIPs() {
        return inUseIPs;
    }

    public int getRam() {
        return ram;
    }
}
