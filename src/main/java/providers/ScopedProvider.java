/*
 * A sentinel object marks the unfilled state, wrap avoids double wrapping, and get fills the value
 * once under this object's lock.
 */
package providers;

// Caches the first value returned by the delegate, with double-checked locking.
public final class ScopedProvider implements ProviderSupplier {
    public static final Object UNINITIALIZED = new Object();
    public volatile ProviderSupplier delegate;
    public volatile Object value;

    /**
     * Returns an existing ScopedProvider unchanged, so wrapping twice adds no second cache layer.
     */
    public static ProviderSupplier wrap(ProviderSupplier provider) {
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scoped = new ScopedProvider();
        scoped.value = UNINITIALIZED;
        scoped.delegate = provider;
        return scoped;
    }

    @Override
    public final Object get() {
        Object obj;
        Object obj2 = this.value;
        Object obj3 = UNINITIALIZED;
        // A filled value is returned from the volatile read without taking the lock.
        if (obj2 == obj3) {
            synchronized (this) {
                obj = this.value;
                if (obj == obj3) {
                    obj = this.delegate.get();
                    Object obj4 = this.value;
                    // A re-entrant delegate.get() may already have stored a value; the same object
                    // passes, a different one throws.
                    if (obj4 != obj3 && obj4 != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj4 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.value = obj;
                    // The delegate is never needed again once value is set, so the reference is
                    // released.
                    this.delegate = null;
                }
            }
            return obj;
        }
        return obj2;
    }
}
