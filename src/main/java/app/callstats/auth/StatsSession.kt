package app.callstats.auth

import app.stats.StatsEndpoint
import network.NetworkConfig

/** The stats sink's authenticated session: the [endpoint] it posts to with the peer's [authToken]. */
@Suppress("FunctionName")
fun StatsSession(endpoint: StatsEndpoint, authToken: String): NetworkConfig =
    NetworkConfig(endpoint.client, endpoint.url, authToken)
