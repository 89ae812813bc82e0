/*
 * Runs a job that sends generated readings from five random sensors to a sink that logs each one.
 * Arguments are read with string defaults and logged, and the environment is created and
 * configured. The source-to-sink graph is then declared before execute starts it.
 */
package com.garrivel.flink.dummies;

import java.util.List;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;

import static com.garrivel.flink.dummies.Arguments.ENABLE_WEBUI;
import static com.garrivel.flink.dummies.Arguments.LOCAL_ENVIRONMENT;
import static com.garrivel.flink.dummies.Arguments.MAX_COUNT;
import static com.garrivel.flink.dummies.Arguments.PARALLELISM;
import static com.garrivel.flink.dummies.Arguments.REST_PORT;
import static com.garrivel.flink.dummies.Parameters.getOptionalParam;

@Slf4j
public class PrintMeasuresMain {
    public static void main(String[] args) throws Exception {
        ParameterTool parameters = ParameterTool.fromArgs(args);

        boolean localEnvironment = Boolean.parseBoolean(getOptionalParam(parameters, LOCAL_ENVIRONMENT, "false"));
        boolean enabledWebui = Boolean.parseBoolean(getOptionalParam(parameters, ENABLE_WEBUI, "false"));
        // REST_PORT defaults to 8081 and goes, together with the two flags, to the environment
        // factory.
        int restPort = Integer.parseInt(getOptionalParam(parameters, REST_PORT, "8081"));
        int parallelism = Integer.parseInt(getOptionalParam(parameters, PARALLELISM, "0"));
        int maxCount = Integer.parseInt(getOptionalParam(parameters, MAX_COUNT, "-1"));

        log.info("LOCAL_ENVIRONMENT={}", localEnvironment);
        log.info("ENABLE_WEBUI={}", enabledWebui);
        log.info("REST_PORT={}", restPort);
        log.info("PARALLELISM={}", parallelism);
        log.info("MAX_COUNT={}", maxCount);

        StreamExecutionEnvironment environment = Environment.getStreamExecutionEnvironment(
                localEnvironment,
                enabledWebui,
                restPort);

        List<Sensor> temperatures = List.of(
                new Sensor(UUID.randomUUID().toString(), 20 + Math.random() * 5),
                new Sensor(UUID.randomUUID().toString(), 20 + Math.random() * 5),
                new Sensor(UUID.randomUUID().toString(), 20 + Math.random() * 5),
                new Sensor(UUID.randomUUID().toString(), 20 + Math.random() * 5),
                new Sensor(UUID.randomUUID().toString(), 20 + Math.random() * 5)
        );

        // The limit lives in the single split the source creates, so it bounds the readings of the
        // whole job, not of each parallel subtask.
        SensorMeasureSource source = new SensorMeasureSource(maxCount, temperatures);

        environment.setParallelism(parallelism > 0 ? parallelism : environment.getParallelism());

        // Periodic watermarks are generated every 100 ms; under monotonous timestamps each
        // watermark trails the highest timestamp seen so far.
        environment.getConfig().setAutoWatermarkInterval(100L);

        environment.enableCheckpointing(10_000L);

        // Fixed uids keep operator state matched to the same operators when restoring from a
        // savepoint after the graph changes.
        environment.fromSource(source, WatermarkStrategy.forMonotonousTimestamps(), "sensor").uid("sensor")
                .sinkTo(new SensorMeasureLoggingSink()).name("console").uid("console");

        environment.execute("sensor-to-console-job");
    }
}
