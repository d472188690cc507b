/*
 * Compares objects in one of two ways chosen by mode: mode 0 orders RankedEntry values by
 * descending rank, and any other mode orders Pair2 values by their String first element.
 */
package app.core.util;

import kotlin.comparisons.ComparisonsKt;
import app.tuple.Pair2;

import java.util.Comparator;

public final class SortComparator implements Comparator {
   public final int mode;

   public SortComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object a, Object b) {
      switch (this.mode) {
         case 0:
            // Arguments swapped: entries sort by rank in reverse order.
            return ComparisonsKt.compareValues(((RankedEntry) b).rank, ((RankedEntry) a).rank);
         default:
            return ComparisonsKt.compareValues((String) ((Pair2) a).first, (String) ((Pair2) b).first);
      }
   }
}
