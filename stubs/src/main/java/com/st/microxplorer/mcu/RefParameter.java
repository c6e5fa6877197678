/* Stand-in for STM32CubeMX (the host program, which can't be had): a parameter of the IP database. */
package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;

public class RefParameter {

    private final String name;
    private final String defaultValue;
    private double min;
    private final double max;
    private final String tab;
    private final Map<String, String> displayValues = new LinkedHashMap<>();

    /** A parameter with no tab is hidden from the parameter tabs; display values map a code to its label. */
    public RefParameter(String name, String defaultValue, double min, double max, String tab) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.tab = tab;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public String getTab() {
        return tab;
    }

    public Map<String, String> getDisplayValues() {
        return displayValues;
    }
}
