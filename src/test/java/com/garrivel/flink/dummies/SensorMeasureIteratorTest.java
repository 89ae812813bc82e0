/*
 * Checks SensorMeasureIterator through its public behaviour: a positive maxCount stops hasNext
 * after that many measures, zero or a negative maxCount never stops it, and measures take the five
 * sensors in turn with temperatures kept within fixed bounds around each sensor's base. The
 * sensors share one base so a single range check fits them all.
 */
package com.garrivel.flink.dummies;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SensorMeasureIteratorTest {
    private static final List<Sensor> SENSORS = IntStream.range(0, 5)
            .mapToObj(index -> new Sensor("sensor-" + index, 20))
            .toList();

    @Test
    void positiveMaxCountEndsAfterThatManyMeasures() {
        SensorMeasureIterator iterator = new SensorMeasureIterator(3, SENSORS);
        for (int index = 0; index < 3; index++) {
            assertTrue(iterator.hasNext());
            iterator.next();
        }
        assertFalse(iterator.hasNext());
    }

    @Test
    void zeroOrNegativeMaxCountNeverEnds() {
        // Both values are checked because the iterator must treat every non-positive maxCount as
        // unbounded, still reporting hasNext after 100 measures.
        for (int maxCount : new int[] {0, -1}) {
            SensorMeasureIterator iterator = new SensorMeasureIterator(maxCount, SENSORS);
            for (int index = 0; index < 100; index++) {
                iterator.next();
            }
            assertTrue(iterator.hasNext());
        }
    }

    @Test
    void sensorsTakenInTurnFromTheSecondWithValuesInBounds() throws InterruptedException {
        // The first measure comes from sensor-1, so index 1 expects sensor-1 and index 5 wraps to
        // sensor-0.
        SensorMeasureIterator iterator = new SensorMeasureIterator(0, SENSORS);
        // Measures spread over a whole second meet every phase of the one-second sine.
        for (int index = 1; index <= 200; index++) {
            // Sleeping 5 ms before each of 200 measures spreads them over roughly a second.
            Thread.sleep(5);
            SensorMeasure measure = iterator.next();
            assertEquals("sensor-" + index % 5, measure.getSensorId());
            // A base of 20 keeps the value between 18 and 23.
            assertTrue(measure.getTemperature() >= 18 && measure.getTemperature() <= 23, measure::toString);
        }
    }
}
