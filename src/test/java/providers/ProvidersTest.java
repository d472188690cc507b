/*
 * Checks two memoizing providers: ScopedProvider, which wraps a ProviderSupplier, and
 * SingleCheckProvider, whose value and factory fields the test sets directly. Calls are counted in
 * one-element arrays because Java lambdas may only capture effectively final locals, but the
 * contents of an array can still change.
 */
package providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ProvidersTest {
    @Test
    public void scopedProviderCachesTheFirstValue() {
        int[] calls = {0};
        ProviderSupplier counting = () -> {
            calls[0]++;
            return null;
        };
        ProviderSupplier scoped = ScopedProvider.wrap(counting);
        // Wrapping a provider that is already scoped returns the same instance rather than adding
        // a second layer.
        assertSame(scoped, ScopedProvider.wrap(scoped));
        assertNull(scoped.get());
        assertNull(scoped.get());
        // A null result is cached as well.
        assertEquals(1, calls[0]);

        ScopedProvider[] self = new ScopedProvider[1];
        int[] depth = {0};
        // The inner call caches "inner"; the outer one then returns something else.
        self[0] = (ScopedProvider) ScopedProvider.wrap(() -> {
            // On the first call depth is 0, so the nested get runs with depth 1 and returns inner.
            // Control then comes back to the outer call, which returns outer.
            if (depth[0]++ == 0) {
                self[0].get();
                return "outer";
            }
            return "inner";
        });
        try {
            self[0].get();
            fail("a recursive call returning another value was accepted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void singleCheckProviderCallsTheFactoryOnce() {
        int[] calls = {0};
        SingleCheckProvider provider = new SingleCheckProvider();
        // The test sets value to the UNINITIALIZED marker and supplies the factory itself. The
        // first get yields v1 and clears the factory, and the second get returns the stored v1
        // without another call.
        provider.value = SingleCheckProvider.UNINITIALIZED;
        provider.factory = () -> "v" + (++calls[0]);
        assertEquals("v1", provider.get());
        assertEquals("v1", provider.get());
        assertNull(provider.factory);
        assertEquals(1, calls[0]);
    }
}
