package telemetry

import stats.TransportStats

/**
 * The transport a stats round was taken on, which sides were asked for, and its transport stats.
 */
data class StatsMetadata(
    val transportId: String,
    val includeProducers: Boolean,
    val includeConsumers: Boolean,
    val transport: TransportStats?
)
