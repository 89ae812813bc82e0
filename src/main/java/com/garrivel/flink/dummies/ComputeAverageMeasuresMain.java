/*
 * Launches a streaming job that logs generated temperature readings from five sensors with random
 * ids. Command-line settings are parsed and logged, the execution environment is obtained and
 * tuned, and then the source and logging sink are wired. The execute call must come last because
 * nothing runs until the graph is complete.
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
public class ComputeAverageMeasuresMain {
    public static void main(String[] args) throws Exception {
        ParameterTool parameters = ParameterTool.fromArgs(args);

        // Each setting falls back to a default string before parsing. Boolean.parseBoolean yields
        // true only for "true" in any letter case, while Integer.parseInt throws
        // NumberFormatException on non-numeric input.
        boolean localEnvironment = Boolean.parseBoolean(getOptionalParam(parameters, LOCAL_ENVIRONMENT, "false"));
        boolean enabledWebui = Boolean.parseBoolean(getOptionalParam(parameters, ENABLE_WEBUI, "false"));
        int restPort = Integer.parseInt(getOptionalParam(parameters, REST_PORT, "8081"));
        int parallelism = Integer.parseInt(getOptionalParam(parameters, PARALLELISM, "0"));
        // A MAX_COUNT of -1, or any value up to 0, makes the source endless; a positive value caps
        // the readings at that number.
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

        SensorMeasureSource source = new SensorMeasureSource(maxCount, temperatures);

        // Zero or a negative value keeps the parallelism the environment already has; for example,
        // 4 sets it to 4.
        environment.setParallelism(parallelism > 0 ? parallelism : environment.getParallelism());

        environment.getConfig().setAutoWatermarkInterval(100L);

        // Checkpoints are taken every 10 seconds; the source's unassigned splits are saved through
        // its checkpoint serializer.
        environment.enableCheckpointing(10_000L);

        environment.fromSource(source, WatermarkStrategy.forMonotonousTimestamps(), "sensor").uid("sensor")
                .sinkTo(new SensorMeasureLoggingSink()).name("console").uid("console");

        environment.execute("sensor-to-console-job");
    }
}
