/*
 * Without locking, threads that all see UNINITIALIZED may each call the factory and store their
 * own result.
 */
package providers;

import app.camera.Factory;

// Caches the factory's value without locking; the factory is dropped once used.
public final class SingleCheckProvider implements ProviderSupplier {
    public static final Object UNINITIALIZED = new Object();
    public volatile Factory factory;
    public volatile Object value;

    @Override
    public final Object get() {
        Object obj = this.value;
        if (obj == UNINITIALIZED) {
            Factory factory = this.factory;
            // A null factory means another thread already stored value before clearing it, so
            // value is read again.
            if (factory == null) {
                return this.value;
            }
            obj = factory.get();
            this.value = obj;
            this.factory = null;
        }
        return obj;
    }
}
