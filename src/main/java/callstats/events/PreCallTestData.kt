package callstats.events

import callstats.NetworkInformation
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The pre-call test's result: the network information measured before joining.
 */
@Serializable(with = PreCallTestDataSerializer::class)
class PreCallTestData : EventEntry {
    val networkResults: NetworkInformation

    constructor(networkResults: NetworkInformation) {
        this.networkResults = networkResults
    }

    // Used by the serializer; bit 0 of seen marks networkResults as read.
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, networkResults: NetworkInformation?) {
        if (1 != (seen and 1)) {
            throwMissingFieldException(seen, 1, PreCallTestDataSerializer.descriptor)
        }
        this.networkResults = networkResults!!
    }
}
