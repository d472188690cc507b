package app.dispatch

import app.log.BatchLogger
import app.plugin3.EndedTrackState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector whose job is picked by [kind]: 4 watches a consumer's track (given as
 * [target]) and logs when it ends; any other kind passes each value on to [target], a
 * FlowCollector.
 */
class EventCollector(private val kind: Int, private val target: Any?) : FlowCollector<Any?> {
    @JvmField val buffer = ArrayDeque<Any?>()

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            4 -> if (value is EndedTrackState) BatchLogger.debug("RtkMediaClient: Consumer: track ended")
            else -> (target as FlowCollector<Any?>).emit(value)
        }
    }
}
