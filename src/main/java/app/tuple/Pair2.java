/*
 * A pair of values compared by content, where either value may be null; equality and hashing both
 * go through java.util.Objects on the two fields.
 */
package app.tuple;

/** Two values; equal when both are equal. */
public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails instanceof, so it compares unequal.
        if (!(other instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) other;
        return java.util.Objects.equals(first, pair.first) && java.util.Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so (null, null) hashes to 0, and fields hashing to 1 and 2
        // give 1 * 31 + 2 = 33.
        return java.util.Objects.hashCode(first) * 31 + java.util.Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
