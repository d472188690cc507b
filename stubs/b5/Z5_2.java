// Short name of Guava's Ints, handing on to Guava: indexOf over a range of an array.
package b5;

import com.google.common.primitives.Ints;
import java.util.Arrays;

public final class Z5_2 {
    private Z5_2() {
    }

    /** The first index in [from, to) holding value, or -1. */
    public static int d(int value, int from, int to, int[] array) {
        int index = Ints.indexOf(Arrays.copyOfRange(array, from, to), value);
        return index < 0 ? -1 : from + index;
    }
}
