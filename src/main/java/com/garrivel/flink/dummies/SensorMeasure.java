/*
 * One generated reading: its own random id, the sensor id, a temperature and an instant. Lombok's
 * builder and all-args constructor throw NullPointerException when any object field is null.
 */
package com.garrivel.flink.dummies;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder(setterPrefix = "with")
@AllArgsConstructor
@NoArgsConstructor
public class SensorMeasure {
    @NonNull
    private String measureId;
    @NonNull
    private String sensorId;
    private double temperature;
    @NonNull
    private Instant timestamp;
}
