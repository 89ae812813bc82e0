/*
 * Command-line keys that the job entry points look up through ParameterTool; each value equals its
 * constant's name.
 */
package com.garrivel.flink.dummies;

public class Arguments {
    public static final String PARALLELISM = "PARALLELISM";
    public static final String LOCAL_ENVIRONMENT = "LOCAL_ENVIRONMENT";
    public static final String ENABLE_WEBUI = "ENABLE_WEBUI";
    public static final String REST_PORT = "REST_PORT";
    public static final String MAX_COUNT = "MAX_COUNT";
}
