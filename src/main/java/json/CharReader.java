/*
 * Pull-based character source that fills part of a caller's buffer.
 */
package json;

public interface CharReader {
    int readChars(char[] buffer, int offset, int length);
}
