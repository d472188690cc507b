/*
 * Output target for JSON text: single characters, raw text, quoted strings and longs.
 */
package json;

public interface JsonSink {
    void writeChar(char c);

    void writeRaw(String text);

    void writeQuotedString(String text);

    void writeLong(long value);
}
