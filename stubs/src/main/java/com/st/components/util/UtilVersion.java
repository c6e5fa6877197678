/* Stand-in for STM32CubeMX (the host program, which can't be had): version numbers such as "DB.4.0.270". */
package com.st.components.util;

public final class UtilVersion {

    private UtilVersion() {
    }

    /** Orders versions of up to four numbers below 10000 each: DB.4.0.270 gives 4000000270. */
    public static long extractNumber(String version) {
        String[] parts = version.replaceAll("[^0-9.]", "").replaceAll("^\\.+", "").split("\\.");
        long number = 0;
        for (int i = 0; i < 4; i++) {
            number = number * 10000 + (i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0);
        }
        return number;
    }
}
