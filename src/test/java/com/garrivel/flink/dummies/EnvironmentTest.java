/*
 * Covers both branches of Environment: a local environment, with or without the dashboard, carries
 * the requested REST port, and the non-local branch returns whatever Flink's context environment
 * factory supplies.
 */
package com.garrivel.flink.dummies;

import org.apache.flink.configuration.RestOptions;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class EnvironmentTest {
    @Test
    void localEnvironmentTakesTheRestPortWithAndWithoutDashboard() {
        for (boolean enableWebui : new boolean[] {true, false}) {
            StreamExecutionEnvironment environment = Environment.getStreamExecutionEnvironment(true, enableWebui, 18123);
            assertEquals(18123, environment.getConfiguration().get(RestOptions.PORT));
        }
    }

    @Test
    void otherwiseFlinkChoosesTheEnvironment() {
        // "flink run" sets the cluster's environment as the context environment in the same way.
        StreamExecutionEnvironment cluster = new StreamExecutionEnvironment();
        // The reset in finally restores the default factory so later tests do not receive this
        // instance.
        ContextEnvironment.set(cluster);
        try {
            assertSame(cluster, Environment.getStreamExecutionEnvironment(false, true, 18123));
        } finally {
            ContextEnvironment.reset();
        }
    }

    /**
     * Subclassing is only a way to reach the protected static methods that install and clear the
     * context environment factory.
     */
    private static class ContextEnvironment extends StreamExecutionEnvironment {
        static void set(StreamExecutionEnvironment environment) {
            // The factory ignores the configuration and always hands back the same instance, so
            // assertSame can show it was passed through unchanged.
            initializeContextEnvironment(configuration -> environment);
        }

        static void reset() {
            resetContextEnvironment();
        }
    }
}
