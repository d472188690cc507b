package output;

import json.JsonSink;

/**
 * Writes JSON values to a sink. Numbers are written as signed decimals; subclasses may write them
 * otherwise.
 */
public class WriterBase {
    public final JsonSink sink;

    public WriterBase(JsonSink sink) {
        this.sink = sink;
    }

    public void writeByte(byte value) {
        sink.writeLong(value);
    }

    public void writeShort(short value) {
        sink.writeLong(value);
    }

    public void writeUnsignedInt(int value) {
        sink.writeLong(value);
    }

    public void writeLong(long value) {
        sink.writeLong(value);
    }

    /** Writes text as it is. */
    public void writeRaw(String text) {
        sink.writeRaw(text);
    }

    /** Writes text as a quoted JSON string. */
    public void writeQuotedString(String text) {
        sink.writeQuotedString(text);
    }
}
