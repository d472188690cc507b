package callstats

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [Connectivity], handed on to the one the plugin derives for it.
 */
object ConnectivitySerializer : KSerializer<Connectivity> by Connectivity.serializer()
