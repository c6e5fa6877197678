/* Stand-in for STM32CubeMX (the host program, which can't be had): a middleware IP with modes and code-generation files. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.RefConfigFile;

import java.util.ArrayList;
import java.util.List;

public class Middleware extends IP {

    private final List<Mode> modesSet = new ArrayList<>();
    private final List<RefConfigFile> refConfigFiles = new ArrayList<>();
    private boolean loadConfig = false;

    public Middleware(String name) {
        super(name);
    }

    /** The selected modes: empty while the middleware is disabled. */
    public List<Mode> getModesSet() {
        return modesSet;
    }

    /** true while the settings of a project file are being read. */
    public boolean isLoadConfig() {
        return loadConfig;
    }

    public void setLoadConfig(boolean loadConfig) {
        this.loadConfig = loadConfig;
    }

    public List<RefConfigFile> getListOfRefConfigFiles() {
        return refConfigFiles;
    }
}
