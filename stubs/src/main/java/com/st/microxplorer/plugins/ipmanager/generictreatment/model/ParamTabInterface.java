/* Stand-in for STM32CubeMX (the host program, which can't be had): a tab that a plug-in adds to its IP's panel. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import java.awt.Component;

public interface ParamTabInterface {

    int getTabIndex();

    String getTabTitle();

    Component getUI();
}
