package callstats

import kotlinx.coroutines.CoroutineScope

/** What the call-stats backend is reached with: the access token the API hands out. */
data class CallStatsCredentials(val accessToken: String)

/**
 * The call-stats session of one peer: its credentials, the backend it reports to and the scope
 * its reporting runs in.
 */
class CallStatsClient(
    val credentials: CallStatsCredentials,
    val onEvent: () -> Unit,
    val environment: Environment,
    val peerId: String,
    val onError: () -> Unit,
    val scope: CoroutineScope,
)
