package featureflags

/** The peer's feature flags, under the name the meeting controller holds them by. */
typealias FeatureFlagService = FeatureFlagClient
