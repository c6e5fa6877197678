/*
 * Stand-in for STM32CubeMX (the host program, which can't be had): the opened project. It reads the
 * IP database (ip-database.txt, the plainest form of the tool's) and loads and saves .ioc project files.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class MxSystem {

    private static final Logger LOGGER = Logger.getLogger(MxSystem.class.getName());
    private static final String FREERTOS = "FREERTOS";
    private static final String VP_PREFIX = "VP_FREERTOS_VS_";

    private static MxSystem mxSystem = new MxSystem();
    private static Mcu mcu = new Mcu(0);

    private final Map<String, String> properties = new TreeMap<>();
    private final Map<String, String> defines = new LinkedHashMap<>();
    private String dataBaseVersion = "";
    private int ramSize = 0;
    private boolean modified = false;

    public static MxSystem getMxSystem() {
        return mxSystem;
    }

    public static Mcu getMxMcu() {
        return mcu;
    }

    /** Any edit notified by a plug-in marks the project modified. */
    public static void MxFirePropertyChange(String propertyName, String oldValue, String newValue) {
        LOGGER.debug(propertyName + ": " + oldValue + " ==> " + newValue);
        mxSystem.modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public Map<String, String> getDefines() {
        return defines;
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getOrDefault(key, defaultValue);
    }

    public String getMxDataBaseVersion() {
        return dataBaseVersion;
    }

    /**
     * Opens a project: the .ioc at path, or a new project when path is null. FREERTOS is always in use;
     * its Middleware, returned, is built from the database with the file's values over the defaults,
     * the mode of its VP_FREERTOS_VS_ pin selected, and isLoadConfig() true.
     */
    public static Middleware loadProject(String path) throws IOException {
        MxSystem system = new MxSystem();
        if (path != null) {
            Properties file = new Properties() {
                @Override
                public synchronized Object put(Object key, Object value) {
                    return system.properties.put((String) key, (String) value);
                }
            };
            try (InputStream in = new FileInputStream(path)) {
                file.load(in);
            }
        }
        Map<String, IP> database = readDatabase(system);
        mcu = new Mcu(system.ramSize);

        List<String> ipNames = new ArrayList<>();
        ipNames.add(FREERTOS);
        int ipNb = Integer.parseInt(system.getProperty("Mcu.IPNb", "0"));
        for (int i = 0; i < ipNb; i++) {
            String name = system.getProperty("Mcu.IP" + i, "");
            if (!ipNames.contains(name)) {
                ipNames.add(name);
            }
        }
        for (String name : ipNames) {
            IP ip = database.containsKey(name) ? database.get(name) : new IP(name);
            for (Map.Entry<String, String> entry : system.properties.entrySet()) {
                if (entry.getKey().startsWith(name + ".") && !entry.getKey().endsWith(".IPParameters")) {
                    ip.setParameterValue(entry.getKey().substring(name.length() + 1), entry.getValue());
                }
            }
            mcu.getInUseIPs().add(ip);
        }

        for (String constant : system.getProperty("Mcu.UserConstants", "").split(";")) {
            String[] fields = constant.split(",", 2);
            if (fields.length == 2) {
                system.defines.put(fields[0], fields[1]);
            }
        }

        Middleware freertos = (Middleware) database.get(FREERTOS);
        for (String pin : system.pins()) {
            if (pin.startsWith(VP_PREFIX)) {
                selectMode(freertos, pin.substring(VP_PREFIX.length()));
            }
        }
        freertos.setLoadConfig(true);
        mxSystem = system;
        LOGGER.info("Project " + (path == null ? "(new)" : path) + " loaded, FREERTOS mode: " + freertos.getModesSet());
        return freertos;
    }

    /** Selects the mode of the FREERTOS middleware (null to disable it) and sets the semaphore that goes with it. */
    public static void selectMode(Middleware freertos, String mode) {
        freertos.getModesSet().clear();
        freertos.parser.setOnly(null);
        if (mode != null) {
            freertos.getModesSet().add(new Mode(mode));
            freertos.parser.setOnly(mode.startsWith("CMSIS_") ? "S_CMSIS_RTOS_" + mode.substring(6) : "S_FREERTOS_" + mode);
        }
    }

    /**
     * Writes the project to path: the entries it was loaded with, the VP_FREERTOS_VS_ pin of the selected mode,
     * and each FREERTOS parameter whose value differs from its default, listed in FREERTOS.IPParameters.
     */
    public void saveProject(String path, Middleware freertos) throws IOException {
        List<String> pins = pins();
        int vpPin = pins.size();
        for (int i = pins.size() - 1; i >= 0; i--) {
            if (pins.get(i).startsWith(VP_PREFIX)) {
                pins.remove(i);
                vpPin = i;
            }
        }
        if (!freertos.getModesSet().isEmpty()) {
            pins.add(vpPin, VP_PREFIX + freertos.getModesSet().get(0));
        }
        properties.keySet().removeIf(key -> key.startsWith("Mcu.Pin") || key.startsWith(FREERTOS + "."));
        for (int i = 0; i < pins.size(); i++) {
            properties.put("Mcu.Pin" + i, pins.get(i));
        }
        properties.put("Mcu.PinsNb", Integer.toString(pins.size()));

        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, String> entry : freertos.getParameterValues().entrySet()) {
            String defaultValue = freertos.getParameterDefaultValue(entry.getKey());
            if (!entry.getValue().equals(defaultValue == null ? "" : defaultValue)) {
                changed.add(entry.getKey());
                properties.put(FREERTOS + "." + entry.getKey(), entry.getValue());
            }
        }
        properties.put(FREERTOS + ".IPParameters", String.join(",", changed));

        try (PrintWriter out = new PrintWriter(path, StandardCharsets.ISO_8859_1.name())) {
            out.println("#MicroXplorer Configuration settings - do not modify");
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                out.println(entry.getKey() + "=" + entry.getValue());
            }
        }
        modified = false;
        LOGGER.info("Project saved to " + path);
    }

    private List<String> pins() {
        List<String> pins = new ArrayList<>();
        int pinNb = Integer.parseInt(getProperty("Mcu.PinsNb", "0"));
        for (int i = 0; i < pinNb; i++) {
            pins.add(getProperty("Mcu.Pin" + i, ""));
        }
        return pins;
    }

    /**
     * Reads the IP database. Its lines: "database VERSION", "ram KB" (the MCU's RAM), "[IP]" opening an IP (a Middleware),
     * "file NAME:ARG,ARG..." a code-generation file of it, and "NAME|DEFAULT|MIN|MAX|TAB|CODE=LABEL,..."
     * a parameter (no tab: hidden; no min or max: not checked).
     */
    private static Map<String, IP> readDatabase(MxSystem system) throws IOException {
        Map<String, IP> database = new LinkedHashMap<>();
        Middleware ip = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MxSystem.class.getResourceAsStream("/ip-database.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("database ")) {
                    system.dataBaseVersion = line.substring(9).trim();
                } else if (line.startsWith("ram ")) {
                    system.ramSize = Integer.parseInt(line.substring(4).trim());
                } else if (line.startsWith("[")) {
                    ip = new Middleware(line.substring(1, line.indexOf(']')));
                    database.put(ip.getName(), ip);
                } else if (line.startsWith("file ")) {
                    String[] fields = line.substring(5).split(":");
                    RefConfigFile file = new RefConfigFile(fields[0]);
                    for (String argument : fields[1].split(",")) {
                        file.getArguments().add(new Argument(argument));
                    }
                    ip.getListOfRefConfigFiles().add(file);
                } else if (line.contains("|") && !line.startsWith("#")) {
                    String[] fields = line.split("\\|", -1);
                    RefParameter parameter = new RefParameter(fields[0], fields[1], number(fields[2]), number(fields[3]), fields[4]);
                    for (String display : fields[5].split(",")) {
                        if (display.contains("=")) {
                            parameter.getDisplayValues().put(display.substring(0, display.indexOf('=')), display.substring(display.indexOf('=') + 1));
                        }
                    }
                    ip.addRefParameter(parameter);
                }
            }
        }
        return database;
    }

    private static double number(String field) {
        return field.isEmpty() ? Double.NaN : Double.parseDouble(field);
    }
}
