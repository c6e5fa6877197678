/* Stand-in for STM32CubeMX (the host program, which can't be had): the tool's preferences, over java.util.prefs. */
package com.st.components.swing;

import java.util.prefs.Preferences;

public final class ToolPreferences {

    private static final ToolPreferences ACCESSOR = new ToolPreferences();
    private final Preferences preferences = Preferences.userRoot().node("com/st/stm32cubemx");

    private ToolPreferences() {
    }

    public static ToolPreferences getPreferencesAccessor() {
        return ACCESSOR;
    }

    public String readString(String key, String defaultValue) {
        return preferences.get(key, defaultValue);
    }
}
