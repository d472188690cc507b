package providers;

/** Short name of the double-checked provider wrap (ScopedProvider.wrap) that ScopedGraph uses. */
public final class b_2 {
    public static ProviderSupplier a(ProviderSupplier provider) {
        return ScopedProvider.wrap(provider);
    }
}
