package inject;

/** Supplies instances of T, one on every get(). */
public interface Provider2<T> {
    T get();
}
