/* Stand-in for STM32CubeMX (the host program, which can't be had): a parameter shown in a property sheet by its display value. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.Map;

import org.apache.log4j.Logger;

public class ParameterProperty extends DefaultProperty {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ParameterProperty.class.getName());
    private final transient Parameter parameter;

    public ParameterProperty(Parameter parameter) {
        this.parameter = parameter;
        setName(parameter.getName());
        setDisplayName(parameter.getName());
        setType(String.class);
        setEditable(true);
        String value = parameter.getCurrentValue();
        initializeValue(parameter.getDisplayValues().getOrDefault(value, value));
    }

    public Parameter getParameter() {
        return parameter;
    }

    /** Stores the code of the display value in the IP, then tells the sheet's listeners; a value out of range is refused. */
    @Override
    public void setValue(Object value) {
        String code = String.valueOf(value).trim();
        for (Map.Entry<String, String> display : parameter.getDisplayValues().entrySet()) {
            if (display.getValue().equals(value)) {
                code = display.getKey();
            }
        }
        if (!parameter.accepts(code)) {
            LOGGER.warn(getName() + ": " + code + " is out of range, value kept: " + getValue());
            return;
        }
        parameter.setCurrentValue(code);
        MxSystem.MxFirePropertyChange("EventGuiEditParameter", String.valueOf(getValue()), code);
        super.setValue(parameter.getDisplayValues().getOrDefault(code, code));
    }
}
