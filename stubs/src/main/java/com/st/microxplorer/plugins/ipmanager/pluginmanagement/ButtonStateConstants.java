/* Stand-in for STM32CubeMX (the host program, which can't be had): button-state constants, none used by the plug-in. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

public interface ButtonStateConstants {
}
