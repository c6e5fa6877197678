/* Stand-in for STM32CubeMX (the host program, which can't be had): the parameters of one tab, as an editable property sheet. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.ArrayList;
import java.util.List;

public class IpParametersView extends PropertySheetPanel {

    private static final long serialVersionUID = 1L;
    private final transient ParamManager paramManager;
    private final String tabName;

    public IpParametersView(ParamManager paramManager, String tabName) {
        this.paramManager = paramManager;
        this.tabName = tabName;
        setEditorFactory(property -> {
            Object[] displayValues = ((ParameterProperty) property).getParameter().getDisplayValues().values().toArray();
            if (displayValues.length == 0) {
                return new StringPropertyEditor();
            }
            ComboBoxPropertyEditor editor = new ComboBoxPropertyEditor();
            editor.setAvailableValues(displayValues);
            return editor;
        });
        rebuild();
    }

    /** Shows again the tab's parameters with the IP's current values. */
    public void rebuild() {
        List<Property> properties = new ArrayList<>();
        for (Parameter parameter : paramManager.getIpParameters()) {
            if (tabName.equals(parameter.getTab())) {
                properties.add(new ParameterProperty(parameter));
            }
        }
        setProperties(properties.toArray(new Property[0]));
    }

    /** The tool's sheets have a search field; this one has none. */
    public void clearSearchTextField() {
    }
}
