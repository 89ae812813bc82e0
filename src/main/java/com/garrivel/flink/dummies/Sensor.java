/*
 * A serializable sensor id and base temperature, carried by the source and its splits; a null id
 * is rejected.
 */
package com.garrivel.flink.dummies;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Sensor implements Serializable {
    @NonNull
    private String sensorId;
    private double temperature;
}
