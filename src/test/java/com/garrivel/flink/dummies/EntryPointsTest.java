/*
 * Runs each entry point's main with command line arguments as a user would, and collects the
 * sensor id of every message logged by the SensorMeasureLoggingSink logger through a temporary
 * log4j appender. The appender is attached before main runs and removed in a finally block, so a
 * failing job cannot leave it on the logger for later tests. The collected ids are then checked
 * for count and for five sensors taking turns.
 */
package com.garrivel.flink.dummies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each entry point runs as a user starts it, and the sink must log every measure.
 */
class EntryPointsTest {
    /**
     * Captures the text after "sensorId=" up to the next comma or the end of the message; a
     * message that lacks it adds nothing.
     */
    private static final Pattern SENSOR_ID = Pattern.compile("sensorId=([^,]+)");

    /**
     * Lets a main method that throws Exception be passed as a method reference, which Runnable or
     * Consumer would not accept.
     */
    interface Main {
        void run(String[] args) throws Exception;
    }

    @Test
    void printMeasuresMainLogsMaxCountMeasures() throws Exception {
        assertSensorsInTurn(7, run(PrintMeasuresMain::main, "--LOCAL_ENVIRONMENT", "true", "--PARALLELISM", "2", "--MAX_COUNT", "7"));
    }

    @Test
    void computeAverageMeasuresMainLogsMaxCountMeasures() throws Exception {
        // Only MAX_COUNT is given, so every other parameter comes from the entry point's own
        // defaults.
        assertSensorsInTurn(4, run(ComputeAverageMeasuresMain::main, "--MAX_COUNT", "4"));
    }

    private static List<String> run(Main main, String... args) throws Exception {
        // Appends can come from several task threads at once, for example with a parallelism of 2.
        List<String> sensorIds = Collections.synchronizedList(new ArrayList<>());
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                Matcher matcher = SENSOR_ID.matcher(event.getMessage().getFormattedMessage());
                if (matcher.find()) {
                    sensorIds.add(matcher.group(1));
                }
            }
        };
        // log4j does not append to an appender that was never started.
        appender.start();
        // The cast to the core Logger is needed because addAppender and removeAppender exist only
        // there, so log4j-core must be the logging backend.
        Logger logger = (Logger) LogManager.getLogger(SensorMeasureLoggingSink.class);
        logger.addAppender(appender);
        try {
            main.run(args);
        } finally {
            logger.removeAppender(appender);
        }
        return sensorIds;
    }

    private static void assertSensorsInTurn(int count, List<String> sensorIds) {
        assertEquals(count, sensorIds.size());
        // With a count of 4 all four ids differ; with 7 there are only five distinct ids.
        assertEquals(Math.min(count, 5), sensorIds.stream().distinct().count());
        // From index 5 on each id repeats the one five places earlier, e.g. index 6 must equal
        // index 1.
        for (int index = 5; index < count; index++) {
            assertEquals(sensorIds.get(index - 5), sensorIds.get(index));
        }
    }
}
