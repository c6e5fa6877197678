/* Stand-in for STM32CubeMX (the host program, which can't be had): the parameters of an IP and its configuration state. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;

import java.util.ArrayList;
import java.util.List;

public class ParamManager {

    private final IP ip;
    private final List<Parameter> ipParameters = new ArrayList<>();
    private String configurationState = "NOT_USED";

    public ParamManager(IP ip) {
        this.ip = ip;
        updateIpParameters();
    }

    public IP getIp() {
        return ip;
    }

    /** The parameter, or null when the IP has no such parameter. */
    public Parameter getParam(String name) {
        return ip.getParameterValue(name, null) == null ? null : new Parameter(ip, name);
    }

    /** Reads again the parameters that the IP shows in its tabs. */
    public void updateIpParameters() {
        ipParameters.clear();
        for (String name : ip.getRefParameters().keySet()) {
            Parameter parameter = new Parameter(ip, name);
            if (parameter.getTab() != null) {
                ipParameters.add(parameter);
            }
        }
    }

    public List<Parameter> getIpParameters() {
        return ipParameters;
    }

    public List<String> getTabNames() {
        List<String> tabNames = new ArrayList<>();
        for (Parameter parameter : ipParameters) {
            if (!tabNames.contains(parameter.getTab())) {
                tabNames.add(parameter.getTab());
            }
        }
        return tabNames;
    }

    /** NOT_USED while the IP has no mode selected, else CONFIGURED. */
    public void setConfigurationState() {
        boolean used = !(ip instanceof Middleware) || !((Middleware) ip).getModesSet().isEmpty();
        configurationState = used ? "CONFIGURED" : "NOT_USED";
    }

    public String getConfigurationState() {
        return configurationState;
    }

    /** The shared components the IP depends on: none in this stand-in. */
    public List<String> fetchSharedComponentsDependency() {
        return new ArrayList<>();
    }
}
