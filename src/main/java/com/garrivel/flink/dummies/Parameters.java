package com.garrivel.flink.dummies;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * Reads the command line parameters given as --NAME value.
 */
public class Parameters {
    /**
     * Returns defaultValue when name was not given on the command line.
     */
    public static String getOptionalParam(ParameterTool parameters, String name, String defaultValue) {
        return parameters.get(name, defaultValue);
    }
}
