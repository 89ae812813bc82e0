/*
 * Defines an unbounded source built from one split that carries the reading limit and the sensor
 * list. Flink's iterator enumerator hands the split to a reader that asks for it, and the iterator
 * reader pulls readings from the split's iterator. Checkpoints keep the splits the enumerator has
 * not yet assigned, written by the checkpoint serializer.
 */
package com.garrivel.flink.dummies;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.flink.api.connector.source.Boundedness;
import org.apache.flink.api.connector.source.Source;
import org.apache.flink.api.connector.source.SourceReader;
import org.apache.flink.api.connector.source.SourceReaderContext;
import org.apache.flink.api.connector.source.SplitEnumerator;
import org.apache.flink.api.connector.source.SplitEnumeratorContext;
import org.apache.flink.api.connector.source.lib.util.IteratorSourceEnumerator;
import org.apache.flink.api.connector.source.lib.util.IteratorSourceReader;
import org.apache.flink.core.io.SimpleVersionedSerializer;

public class SensorMeasureSource implements Source<SensorMeasure, SensorMeasureSplit, Collection<SensorMeasureSplit>> {
    private final int maxCount;
    private final List<Sensor> temperatures;

    public SensorMeasureSource(int maxCount, List<Sensor> temperatures) {
        this.maxCount = maxCount;
        this.temperatures = Objects.requireNonNull(temperatures);
    }

    @Override
    public Boundedness getBoundedness() {
        return Boundedness.CONTINUOUS_UNBOUNDED;
    }

    @Override
    public SplitEnumerator<SensorMeasureSplit, Collection<SensorMeasureSplit>> createEnumerator(SplitEnumeratorContext<SensorMeasureSplit> splitEnumeratorContext) throws Exception {
        // Only this one split, with id "1", exists, so at any parallelism just one reader subtask
        // produces readings.
        List<SensorMeasureSplit> splits = List.of(new SensorMeasureSplit("1", maxCount, temperatures));
        return new IteratorSourceEnumerator<>(splitEnumeratorContext, splits);
    }

    @Override
    public SplitEnumerator<SensorMeasureSplit, Collection<SensorMeasureSplit>> restoreEnumerator(SplitEnumeratorContext<SensorMeasureSplit> splitEnumeratorContext, Collection<SensorMeasureSplit> checkpoint) throws Exception {
        // Restores from the checkpointed collection instead of creating a fresh split, so splits
        // that were already assigned are not recreated.
        return new IteratorSourceEnumerator<>(splitEnumeratorContext, checkpoint);
    }

    @Override
    public SimpleVersionedSerializer<SensorMeasureSplit> getSplitSerializer() {
        return new SensorMeasureSplitSerializer();
    }

    @Override
    public SimpleVersionedSerializer<Collection<SensorMeasureSplit>> getEnumeratorCheckpointSerializer() {
        return new SensorMeasureSplitCheckpointSerializer();
    }

    @Override
    public SourceReader<SensorMeasure, SensorMeasureSplit> createReader(SourceReaderContext sourceReaderContext) throws Exception {
        // The reader receives its split from the enumerator rather than from this source's fields.
        return new IteratorSourceReader<>(sourceReaderContext);
    }
}
