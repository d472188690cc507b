package app.core.util;

/**
 * Holds a nullable Integer index and a label; subclasses implement create to build a Described
 * from a receiver and a name.
 */
public abstract class IndexedFactory {
   public final Integer index;
   public final String label;

   public IndexedFactory(Integer index, String label) {
      this.index = index;
      this.label = label;
   }

   public Integer getIndex() {
      return this.index;
   }

   public abstract Described create(Object receiver, String name);
}
