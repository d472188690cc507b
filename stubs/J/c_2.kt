package J

/** CameraX ResolvedFeatureGroup: the features chosen for a session. */
data class c_2(@JvmField val features: Set<I.b_2>)
