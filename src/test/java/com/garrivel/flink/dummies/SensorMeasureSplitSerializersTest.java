/*
 * Round-trips splits and checkpoint collections through both serializers, checks that only version
 * 1 is read, and checks what a split rebuilt from its updated split keeps. assertSameSplit
 * compares the split id, maxCount and the sensors' temperatures, so a serializer that drops,
 * reorders or rounds any of them fails. The last test shows that an updated split carries
 * configuration but not progress: after two of three measures the restored split still yields
 * three.
 */
package com.garrivel.flink.dummies;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SensorMeasureSplitSerializersTest {
    /**
     * Distinct fractional bases make lost precision or a changed order visible.
     */
    private static final SensorMeasureSplit SPLIT = new SensorMeasureSplit("1", 3,
            List.of(new Sensor("a", 20.5), new Sensor("b", 21.25), new Sensor("c", 24.0)));

    private final SensorMeasureSplitSerializer splitSerializer = new SensorMeasureSplitSerializer();
    private final SensorMeasureSplitCheckpointSerializer checkpointSerializer = new SensorMeasureSplitCheckpointSerializer();

    @Test
    void splitComesBackWithIdMaxCountAndSensorsInOrder() throws IOException {
        assertSameSplit(SPLIT, splitSerializer.deserialize(1, splitSerializer.serialize(SPLIT)));
    }

    @Test
    void checkpointWithSeveralOrNoSplitsComesBackAsItWent() throws IOException {
        // A negative maxCount checks that the sign survives serialization.
        SensorMeasureSplit other = new SensorMeasureSplit("2", -1, List.of(new Sensor("d", 22.0)));
        // The empty collection checks that a checkpoint with no splits restores as empty rather
        // than failing.
        for (Collection<SensorMeasureSplit> checkpoint : List.of(List.of(SPLIT, other), List.<SensorMeasureSplit>of())) {
            Collection<SensorMeasureSplit> restored = checkpointSerializer.deserialize(1, checkpointSerializer.serialize(checkpoint));
            assertEquals(checkpoint.size(), restored.size());
            Iterator<SensorMeasureSplit> restoredSplits = restored.iterator();
            // Walking both collections in step also checks that the splits come back in their
            // original order.
            checkpoint.forEach(split -> assertSameSplit(split, restoredSplits.next()));
        }
    }

    @Test
    void otherVersionsAreRefused() throws IOException {
        byte[] split = splitSerializer.serialize(SPLIT);
        byte[] checkpoint = checkpointSerializer.serialize(List.of(SPLIT));
        // Versions 0 and 2 sit on either side of the accepted version 1, so both must throw
        // IOException.
        for (int version : new int[] {0, 2}) {
            assertThrows(IOException.class, () -> splitSerializer.deserialize(version, split));
            assertThrows(IOException.class, () -> checkpointSerializer.deserialize(version, checkpoint));
        }
    }

    @Test
    void splitRestoredFromItsUpdatedSplitKeepsConfigurationAndCountsFromZero() throws IOException {
        SensorMeasureIterator iterator = SPLIT.getIterator();
        iterator.next();
        iterator.next();
        // After two of the three measures, the updated split is expected to equal the original in
        // id, maxCount and temperatures.
        SensorMeasureSplit updated = (SensorMeasureSplit) SPLIT.getUpdatedSplitForIterator(iterator);
        SensorMeasureSplit restored = splitSerializer.deserialize(1, splitSerializer.serialize(updated));
        assertSameSplit(SPLIT, restored);

        SensorMeasureIterator restoredIterator = restored.getIterator();
        // All three measures are available again, so the count restarts from zero instead of
        // resuming at two.
        for (int index = 0; index < 3; index++) {
            assertTrue(restoredIterator.hasNext());
            restoredIterator.next();
        }
        assertFalse(restoredIterator.hasNext());
    }

    private static void assertSameSplit(SensorMeasureSplit expected, SensorMeasureSplit actual) {
        assertEquals(expected.splitId(), actual.splitId());
        assertEquals(expected.getMaxCount(), actual.getMaxCount());
        assertEquals(expected.getTemperatures(), actual.getTemperatures());
    }
}
