package com.garrivel.flink.dummies;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.RestOptions;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;

/**
 * A local environment runs the job in this JVM with its REST endpoint on restPort; otherwise
 * Flink chooses, which is the cluster when the jar is submitted with "flink run".
 */
public class Environment {
    public static StreamExecutionEnvironment getStreamExecutionEnvironment(boolean localEnvironment, boolean enableWebui, int restPort) {
        // Without the local flag, enableWebui and restPort are ignored. Flink returns the context
        // environment that "flink run" sets, or a local one when no context is set.
        if (!localEnvironment) {
            return StreamExecutionEnvironment.getExecutionEnvironment();
        }

        Configuration configuration = new Configuration();
        // A fresh Configuration, so the REST port is the only setting that differs from Flink's
        // local defaults.
        configuration.set(RestOptions.PORT, restPort);

        // The web dashboard is served on the REST endpoint; it needs flink-runtime-web on the
        // classpath.
        return enableWebui
                ? StreamExecutionEnvironment.createLocalEnvironmentWithWebUI(configuration)
                : StreamExecutionEnvironment.createLocalEnvironment(configuration);
    }
}
