/*
 * Writes numbers to a JsonSink as unsigned decimal text, either bare or quoted. Each method reads
 * its signed Java argument as unsigned: bytes are masked to 0..255, shorts to 0..65535, ints are
 * widened and masked to 32 bits, and longs go through a manual unsigned division. The quoteNumbers
 * flag, fixed at construction, chooses between the inherited writeQuotedString and writeRaw.
 */
package json;

import output.WriterBase;

public final class NumberWritingSink extends WriterBase {
    /**
     * When true, each number is emitted as a quoted string rather than a bare number.
     */
    public final boolean quoteNumbers;

    public NumberWritingSink(JsonSink jsonSink, boolean quoteNumbers) {
        super(jsonSink);
        this.quoteNumbers = quoteNumbers;
    }



    @Override
    public final void writeByte(byte value) {
        if (this.quoteNumbers) {
            // Masking keeps the low 8 bits as a non-negative int, so (byte) -1 writes 255.
            writeQuotedString(String.valueOf(value & 255));
        } else {
            writeRaw(String.valueOf(value & 255));
        }
    }

    @Override
    public final void writeUnsignedInt(int value) {
        if (this.quoteNumbers) {
            // Widening to long and masking the low 32 bits gives the unsigned value, so -1 writes
            // 4294967295.
            writeQuotedString(Long.toString(value & 4294967295L, 10));
        } else {
            writeRaw(Long.toString(value & 4294967295L, 10));
        }
    }



    // Writes the value as an unsigned 64-bit decimal number.
    @Override
    public final void writeLong(long value) {
        boolean quoteNumbers = this.quoteNumbers;
        // index marks the leftmost filled slot of the 64-char digit buffer and starts at its last
        // slot.
        int index = 63;
        String text = "0";
        if (quoteNumbers) {
            // Zero keeps the preset "0" text.
            if (value != 0L) {
                // A positive long already equals its unsigned value, so the signed conversion is
                // enough.
                if (value > 0L) {
                    text = Long.toString(value, 10);
                } else {
                    char[] digits = new char[64];
                    // For a negative value the unsigned magnitude exceeds Long.MAX_VALUE. An
                    // unsigned shift by one followed by division by 5 equals the unsigned division
                    // by 10 without overflow.
                    long quotient = (value >>> 1) / 5;
                    long radix = 10;
                    // The wraparound in the product cancels in the subtraction. For -1 the
                    // quotient is 1844674407370955161, quotient*10 wraps to -6, and -1 - (-6) = 5,
                    // the last digit of 18446744073709551615.
                    digits[63] = Character.forDigit((int) (value - quotient * radix), 10);
                    // The remaining quotient is non-negative, so ordinary signed % and / peel off
                    // the other digits from right to left.
                    for (; quotient > 0L; quotient /= radix) {
                        index--;
                        digits[index] = Character.forDigit((int) (quotient % radix), 10);
                    }
                    // The digits run from index to the buffer end; a 64-bit unsigned value has at
                    // most 20 digits.
                    text = new String(digits, index, 64 - index);
                }
            }
            writeQuotedString(text);
            return;
        }
        // Same conversion as the quoted branch above, but the text is written bare.
        if (value != 0L) {
            if (value > 0L) {
                text = Long.toString(value, 10);
            } else {
                char[] digits = new char[64];
                long quotient = (value >>> 1) / 5;
                long radix = 10;
                digits[63] = Character.forDigit((int) (value - quotient * radix), 10);
                for (; quotient > 0L; quotient /= radix) {
                    index--;
                    digits[index] = Character.forDigit((int) (quotient % radix), 10);
                }
                text = new String(digits, index, 64 - index);
            }
        }
        writeRaw(text);
    }



    @Override
    public final void writeShort(short value) {
        if (this.quoteNumbers) {
            // Masking with 65535 gives the unsigned 16-bit value, so (short) -1 writes 65535.
            writeQuotedString(String.valueOf(value & 65535));
        } else {
            writeRaw(String.valueOf(value & 65535));
        }
    }
}
