/*
 * Logs every reading's toString at info level and keeps no buffer, so flush and close have nothing
 * to do. Both createWriter overloads, the InitContext one and the WriterInitContext one, hand out
 * a new stateless writer.
 */
package com.garrivel.flink.dummies;

import lombok.extern.slf4j.Slf4j;

import org.apache.flink.api.common.SupportsConcurrentExecutionAttempts;
import org.apache.flink.api.connector.sink2.Sink;
import org.apache.flink.api.connector.sink2.SinkWriter;
import org.apache.flink.api.connector.sink2.WriterInitContext;

@Slf4j
public class SensorMeasureLoggingSink implements Sink<SensorMeasure>, SupportsConcurrentExecutionAttempts {
    private static final long serialVersionUID = 1L;

    @Override
    public SinkWriter<SensorMeasure> createWriter(InitContext context) {
        return new LoggingElementWriter();
    }

    @Override
    public SinkWriter<SensorMeasure> createWriter(WriterInitContext context) {
        return new LoggingElementWriter();
    }

    private static class LoggingElementWriter implements SinkWriter<SensorMeasure> {
        @Override
        public void write(SensorMeasure element, Context context) {
            log.info(element.toString());
        }

        @Override
        public void flush(boolean endOfInput) {
        }

        @Override
        public void close() {
        }
    }
}
