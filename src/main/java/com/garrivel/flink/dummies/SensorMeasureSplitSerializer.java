/*
 * Converts a SensorMeasureSplit to bytes and back for Flink's versioned serialization: split id,
 * max count, then a count-prefixed list of sensor id and temperature pairs. serialize and
 * deserialize delegate to the static V1 methods, which must read fields in exactly the order they
 * write them.
 */
package com.garrivel.flink.dummies;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.flink.core.io.SimpleVersionedSerializer;
import org.apache.flink.core.memory.DataInputDeserializer;
import org.apache.flink.core.memory.DataOutputSerializer;

public class SensorMeasureSplitSerializer implements SimpleVersionedSerializer<SensorMeasureSplit> {
    private static final int CURRENT_VERSION = 1;

    @Override
    public int getVersion() {
        return CURRENT_VERSION;
    }
    
    @Override
    public byte[] serialize(SensorMeasureSplit split) throws IOException {
        final DataOutputSerializer out = new DataOutputSerializer(12);
        serializeV1(out, split);
        return out.getCopyOfBuffer();
    }

    @Override
    public SensorMeasureSplit deserialize(int version, byte[] serialized) throws IOException {
        // Only version 1 is accepted; bytes tagged with any other version fail with an IOException
        // instead of being misread.
        if (version != CURRENT_VERSION) {
            throw new IOException("Unrecognized version: " + version);
        }
        final DataInputDeserializer in = new DataInputDeserializer(serialized);
        return deserializeV1(in);
    }
    
    public static void serializeV1(DataOutputSerializer out, SensorMeasureSplit split) throws IOException {
        out.writeUTF(split.splitId());
        out.writeInt(split.getMaxCount());
        // The count goes before the entries so deserializeV1 knows how many pairs to read; two
        // sensors give 2 followed by two id/double pairs.
        out.writeInt(split.getTemperatures().size());
        for (Sensor temperature: split.getTemperatures()) {
            out.writeUTF(temperature.getSensorId());
            out.writeDouble(temperature.getTemperature());
        }
    }
    
    public static SensorMeasureSplit deserializeV1(DataInputDeserializer in) throws IOException {
        final String splitId = in.readUTF();
        final int maxCount = in.readInt();
        final int num = in.readInt();
        final List<Sensor> temperatures = new ArrayList<>(num);
        // A count of zero skips the loop and yields an empty list.
        for (int remaining = num; remaining > 0; remaining--) {
            final String sensorId = in.readUTF();
            final double temperature = in.readDouble();
            temperatures.add(new Sensor(sensorId, temperature));
        }
        return new SensorMeasureSplit(splitId, maxCount, temperatures);
    }
}
