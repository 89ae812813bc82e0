/*
 * Encodes the enumerator's pending splits as an int count followed by each split in version 1
 * form, and decodes the same layout in the same order. Only version 1 is accepted; any other
 * version raises IOException.
 */
package com.garrivel.flink.dummies;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.flink.core.io.SimpleVersionedSerializer;
import org.apache.flink.core.memory.DataInputDeserializer;
import org.apache.flink.core.memory.DataOutputSerializer;

public class SensorMeasureSplitCheckpointSerializer implements SimpleVersionedSerializer<Collection<SensorMeasureSplit>> {
    private static final int CURRENT_VERSION = 1;

    @Override
    public int getVersion() {
        return CURRENT_VERSION;
    }

    @Override
    public byte[] serialize(Collection<SensorMeasureSplit> checkpoint) throws IOException {
        int total = checkpoint.stream().mapToInt(item -> item.getTemperatures().size()).sum();

        // The initial capacity is 12 bytes per sensor plus 4; for example, one split of five
        // sensors gives 64. The buffer grows if that is too small.
        DataOutputSerializer out = new DataOutputSerializer(total * 12 + 4);

        out.writeInt(checkpoint.size());

        for (SensorMeasureSplit split : checkpoint) {
            SensorMeasureSplitSerializer.serializeV1(out, split);
        }

        return out.getCopyOfBuffer();
    }

    @Override
    public Collection<SensorMeasureSplit> deserialize(int version, byte[] bytes) throws IOException {
        if (version != CURRENT_VERSION) {
            throw new IOException("Unrecognized version: " + version);
        }

        final DataInputDeserializer in = new DataInputDeserializer(bytes);

        // An empty checkpoint encodes as a count of 0 and decodes to an empty list.
        int num = in.readInt();

        List<SensorMeasureSplit> result = new ArrayList<>(num);

        while (num > 0) {
            result.add(SensorMeasureSplitSerializer.deserializeV1(in));
            num--;
        }

        return result;
    }
}
