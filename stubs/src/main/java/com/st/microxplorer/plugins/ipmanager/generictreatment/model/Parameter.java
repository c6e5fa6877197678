/* Stand-in for STM32CubeMX (the host program, which can't be had): a parameter of an IP, read live from the IP. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

import java.util.Collections;
import java.util.Map;

public class Parameter {

    private final IP ip;
    private final String name;

    public Parameter(IP ip, String name) {
        this.ip = ip;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCurrentValue() {
        return ip.getParameterValue(name, null);
    }

    public void setCurrentValue(String value) {
        ip.setParameterValue(name, value);
    }

    public double getMax() {
        RefParameter refParameter = ip.getRefParameter(name);
        return refParameter == null || Double.isNaN(refParameter.getMax()) ? Double.MAX_VALUE : refParameter.getMax();
    }

    /** The tab that shows the parameter, null when hidden. */
    public String getTab() {
        RefParameter refParameter = ip.getRefParameter(name);
        return refParameter == null || refParameter.getTab().isEmpty() ? null : refParameter.getTab();
    }

    /** The labels shown for the codes of the parameter, empty when the value is shown as it is. */
    public Map<String, String> getDisplayValues() {
        RefParameter refParameter = ip.getRefParameter(name);
        return refParameter == null ? Collections.emptyMap() : refParameter.getDisplayValues();
    }

    /** true when the value is within the parameter's min and max, or is not a number. */
    public boolean accepts(String value) {
        RefParameter refParameter = ip.getRefParameter(name);
        try {
            double number = value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Double.parseDouble(value);
            return refParameter == null || !(number < refParameter.getMin() || number > refParameter.getMax());
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
