/* Stand-in for STM32CubeMX (the host program, which can't be had): an IP of the project, plainly. */
package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;

public class IP {

    /** What the tool's parser knows of the project: the semaphores set by the selected mode. */
    public IpParser parser = new IpParser();

    private final String name;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, RefParameter> refParameters = new LinkedHashMap<>();

    public IP(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getInstanceName() {
        return name;
    }

    public String getLongDescription() {
        return null;
    }

    /** Adds a parameter of the database definition, valued at its default. */
    public void addRefParameter(RefParameter refParameter) {
        refParameters.put(refParameter.getName(), refParameter);
        values.put(refParameter.getName(), refParameter.getDefaultValue());
    }

    public Map<String, RefParameter> getRefParameters() {
        return refParameters;
    }

    public RefParameter getRefParameter(String name) {
        return refParameters.get(name);
    }

    /** The current values, by parameter name, in definition order then in the order they were set. */
    public Map<String, String> getParameterValues() {
        return values;
    }

    public String getParameterValue(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public void setParameterValue(String key, String value) {
        values.put(key, value);
    }

    /** Puts the parameters back to their database defaults and drops the values that are not in the definition. */
    public void resetToDefaults() {
        values.clear();
        for (RefParameter refParameter : refParameters.values()) {
            values.put(refParameter.getName(), refParameter.getDefaultValue());
        }
    }

    public String getParameterDefaultValue(String key) {
        RefParameter refParameter = refParameters.get(key);
        return refParameter == null ? null : refParameter.getDefaultValue();
    }
}
