/*
 * Tests three small JSON writing helpers: a number writer that prints integers as unsigned values,
 * quoted or bare; a char-array view with an adjustable visible length; and lookup tables indexed
 * by enum ordinals. Recorder collects whatever the number writer emits, so each case compares a
 * single string.
 */
package json;

import static org.junit.Assert.assertEquals;

import kotlinx.serialization.json.ClassDiscriminatorMode;
import kotlinx.serialization.json.DecodeSequenceMode;
import org.junit.Test;

public class JsonWritingTest {
    /** Records what reaches the sink: raw text as is, quoted text in quotes. */
    private static final class Recorder implements JsonSink {
        final StringBuilder out = new StringBuilder();

        @Override public void writeChar(char c) { out.append(c); }
        @Override public void writeRaw(String text) { out.append(text); }
        @Override public void writeQuotedString(String text) { out.append('"').append(text).append('"'); }
        @Override public void writeLong(long value) { out.append(value); }
    }

    /**
     * Uses a fresh sink for each case so outputs never mix; with quoted set, the expected output
     * is wrapped in double quotes.
     */
    private static String write(boolean quoted, java.util.function.Consumer<NumberWritingSink> write) {
        Recorder sink = new Recorder();
        write.accept(new NumberWritingSink(sink, quoted));
        return sink.out.toString();
    }

    @Test
    public void numbersAreWrittenUnsigned() {
        // -1 as a byte is 0xFF, read unsigned as 255; -128 becomes 128.
        assertEquals("255", write(false, w -> w.writeByte((byte) -1)));
        assertEquals("\"128\"", write(true, w -> w.writeByte((byte) -128)));
        // -1 as a short reads as 65535, and as an int it reads as 4294967295 (2^32 - 1).
        assertEquals("65535", write(false, w -> w.writeShort((short) -1)));
        assertEquals("4294967295", write(false, w -> w.writeUnsignedInt(-1)));
        assertEquals("\"7\"", write(true, w -> w.writeUnsignedInt(7)));
        // -1 as a long reads as 2^64 - 1.
        assertEquals("18446744073709551615", write(false, w -> w.writeLong(-1L)));
        assertEquals("\"9223372036854775808\"", write(true, w -> w.writeLong(Long.MIN_VALUE)));
        // A negative long gains 2^64: -8446744073709551616 + 18446744073709551616 =
        // 10000000000000000000, above Long.MAX_VALUE, so only an unsigned print gives it.
        assertEquals("\"10000000000000000000\"", write(true, w -> w.writeLong(-8446744073709551616L)));
        // Zero has no sign bit and prints as 0, both bare and quoted.
        assertEquals("0", write(false, w -> w.writeLong(0L)));
        assertEquals("\"0\"", write(true, w -> w.writeLong(0L)));
        assertEquals("42", write(false, w -> w.writeLong(42L)));
    }

    @Test
    public void charArrayViewHonoursItsLength() {
        CharArraySequence chars = new CharArraySequence("abcdef".toCharArray());
        assertEquals("abcdef", chars.toString());
        // length is a public field; shrinking it hides the tail without changing the array.
        chars.length = 3;
        assertEquals("abc", chars.toString());
        assertEquals(3, chars.length());
        // The end is clamped to the visible length.
        assertEquals("bc", chars.subSequence(1, 9).toString());
        // charAt reads the backing array directly, so index 4 still gives 'e' beyond the visible
        // length of 3.
        assertEquals('e', chars.charAt(4));
    }

    @Test
    public void switchMapsFollowTheEnumOrdinals() {
        // Each table is indexed by ordinal(), so reordering an enum's constants changes which
        // entry these lookups read.
        assertEquals(4, NodeKindSwitchMap.$SwitchMap$json$NodeKind[NodeKind.OBJ.ordinal()]);
        assertEquals(0, CollectionKindSwitchMap.$SwitchMap$json$NodeKind[NodeKind.OBJ.ordinal()]);
        assertEquals(3, CollectionKindSwitchMap.$SwitchMap$json$NodeKind[NodeKind.POLY_OBJ.ordinal()]);
        assertEquals(3, ArrayFormatSwitchMap.$SwitchMap$config$ArrayFormat[DecodeSequenceMode.AUTO_DETECT.ordinal()]);
        assertEquals(2, ObjectTypingSwitchMap.$SwitchMap$config$ObjectTyping[ClassDiscriminatorMode.POLYMORPHIC.ordinal()]);
        assertEquals(3, ObjectTypingSwitchMap.$SwitchMap$config$ObjectTyping[ClassDiscriminatorMode.ALL_JSON_OBJECTS.ordinal()]);
    }
}
