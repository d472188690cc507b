package app.core.util;

/** An entry ordered by its rank; SortComparator mode 0 puts higher ranks first. */
public class RankedEntry {
    public final int rank;

    public RankedEntry(int rank) {
        this.rank = rank;
    }
}
