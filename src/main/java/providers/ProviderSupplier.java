/*
 * Provider2 subtype implemented by the caching ScopedProvider and SingleCheckProvider.
 */
package providers;

import inject.Provider2;

public interface ProviderSupplier extends Provider2 {
}
