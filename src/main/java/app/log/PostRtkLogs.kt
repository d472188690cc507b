/*
 * Request payload that pairs connection metadata with a batch of RtkLog entries and a service
 * name, encoded by PostRtkLogsSerializer.
 */
package app.log

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = PostRtkLogsSerializer::class)
data class PostRtkLogs(
    val meetingMetadata: ConnectionData,
    val logs: List<RtkLog>,
    val serviceName: String = "mobile-core",
) {
  constructor(meetingMetadata: ConnectionData, logs: ArrayList<RtkLog>) : this(meetingMetadata, logs, "mobile-core")

    companion object {
        // Slots follow property order; only the logs slot, index 1, holds a serializer, built
        // lazily once.
        val typeSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(RtkLogSerializer) },
            null,
        )
    }
}
