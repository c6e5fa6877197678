/* Stand-in for STM32CubeMX (the host program, which can't be had): the registry of IP plug-ins. */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;

import org.apache.log4j.Logger;

public final class IpPluginManagement {

    private static final Logger LOGGER = Logger.getLogger(IpPluginManagement.class.getName());
    private static Class<? extends IPUIPlugin> pluginClass;
    private static String ipMatch;

    private IpPluginManagement() {
    }

    public static void registerViewForDebug(Class<? extends IPUIPlugin> ipPluginClass, String ipNamePattern) {
        pluginClass = ipPluginClass;
        ipMatch = ipNamePattern;
    }

    /** Creates the plug-in registered for the IP's name and gives it the IP, or returns null when none is. */
    public static IPUIPlugin createPlugin(IP ip) {
        if (pluginClass == null || !ip.getName().matches(ipMatch)) {
            return null;
        }
        try {
            IPUIPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.ip = ip;
            return plugin;
        } catch (ReflectiveOperationException e) {
            LOGGER.error("Can not create the plug-in " + pluginClass.getName() + ": " + e);
            return null;
        }
    }
}
