/*
 * Generates sensor readings on demand, choosing sensors round-robin and shaping each value as a
 * one-second sine wave around the sensor's base temperature plus noise. One atomic counter feeds
 * both the stop test and the sensor choice, and split hands back only this iterator.
 */
package com.garrivel.flink.dummies;

import java.time.Clock;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

import org.apache.flink.util.SplittableIterator;

public class SensorMeasureIterator extends SplittableIterator<SensorMeasure> {
    private final AtomicInteger count = new AtomicInteger(0);
    @Getter
    private final int maxCount;
    @Getter
    private final List<Sensor> temperatures;

    public SensorMeasureIterator(int maxCount, List<Sensor> temperatures) {
        this.maxCount = maxCount;
        this.temperatures = Objects.requireNonNull(temperatures);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<SensorMeasure>[] split(int numPartitions) {
        return new Iterator[] {this};
    }

    @Override
    public int getMaximumNumberOfSplits() {
        return 1;
    }

    @Override
    public boolean hasNext() {
        // A maxCount of 0 or below means endless; otherwise, with 3 for example, hasNext turns
        // false after the third next.
        return maxCount <= 0 || count.get() < maxCount;
    }

    @Override
    public SensorMeasure next() {
        // Counting starts at 1, so with five sensors the order is index 1, 2, 3, 4, 0, repeating.
        return createSensorTemperatureMeasure(count.addAndGet(1), Instant.now(Clock.systemUTC()));
    }

    private SensorMeasure createSensorTemperatureMeasure(int index, Instant timestamp) {
        Sensor temperature = temperatures.get(index % temperatures.size());

        double value = nextTemperatureValue(
                temperature.getTemperature(),
                timestamp.toEpochMilli());

        return SensorMeasure.builder()
                .withMeasureId(UUID.randomUUID().toString())
                .withSensorId(temperature.getSensorId())
                .withTemperature(value)
                .withTimestamp(timestamp)
                .build();
    }

    private double nextTemperatureValue(double amplitude, long timestamp) {
        // For a base of 20, the sine term stays within ±2 and the noise in [0, 1), so the value
        // falls in [18, 23).
        return Math.sin(2 * Math.PI * (timestamp / 1000.0)) * amplitude / 10
                + Math.random() * amplitude / 20
                + amplitude;
    }
}
