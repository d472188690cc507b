// Short name of Guava's Preconditions, handing on to Guava: index checks.
package b5;

import com.google.common.base.Preconditions;

public final class u5_2 {
    private u5_2() {
    }

    /** checkElementIndex: 0 <= index < size. */
    public static int c(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    /** checkPositionIndexes: 0 <= start <= end <= size. */
    public static void e(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
