/*
 * Exposes a char array as a CharSequence whose logical length starts at the array size and can be
 * lowered through the public length field. length, subSequence and toString use that field, while
 * charAt indexes the array directly.
 */
package json;

import kotlin.text.StringsKt;

public final class CharArraySequence implements CharSequence {
    public final char[] chars;
    /**
     * Can be set below chars.length to hide trailing characters from length, subSequence and
     * toString.
     */
    public int length;

    public CharArraySequence(char[] chars) {
        this.chars = chars;
        this.length = chars.length;
    }



    @Override
    public final char charAt(int index) {
        return this.chars[index];
    }

    @Override
    public final int length() {
        return this.length;
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        // The end index is clamped to length; with length 5, subSequence(1, 10) yields the
        // characters at indexes 1 through 4.
        int min = Math.min(end, this.length);
        return StringsKt.concatToString(this.chars, start, min);
    }

    @Override
    public final String toString() {
        int i = this.length;
        // Both arguments of min are the same value, so the result is the first length characters.
        return StringsKt.concatToString(this.chars, 0, Math.min(i, i));
    }
}
