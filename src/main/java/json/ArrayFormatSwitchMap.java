/*
 * Maps each DecodeSequenceMode ordinal to a small case number so that switch statements can branch
 * on those constants: WHITESPACE_SEPARATED is 1, ARRAY_WRAPPED is 2 and AUTO_DETECT is 3. Any slot
 * not assigned stays 0.
 */
package json;

import kotlinx.serialization.json.DecodeSequenceMode;

/** Ordinal lookup table for switches over {@link DecodeSequenceMode}. */
public abstract class ArrayFormatSwitchMap {
    public static final int[] $SwitchMap$config$ArrayFormat;

    static {
        // The table is sized from values(), so every ordinal at runtime has a slot even if the
        // enum gains constants.
        int[] table = new int[DecodeSequenceMode.values().length];
        // Each assignment sits in its own try, so a constant missing from the enum at runtime
        // leaves its slot at 0 instead of failing class initialization.
        try {
            table[DecodeSequenceMode.WHITESPACE_SEPARATED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[DecodeSequenceMode.ARRAY_WRAPPED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[DecodeSequenceMode.AUTO_DETECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$config$ArrayFormat = table;
    }
}
