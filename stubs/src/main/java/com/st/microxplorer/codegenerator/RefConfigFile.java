/* Stand-in for STM32CubeMX (the host program, which can't be had): a code-generation file and its arguments. */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

public class RefConfigFile {

    private final String name;
    private final List<Argument> arguments = new ArrayList<>();

    public RefConfigFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Argument> getArguments() {
        return arguments;
    }
}
