package callstats.events

import callstats.NetworkQualityInformation
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * One region's network-quality result, an element of NetworkQualityTestData's regionData list.
 */
@Serializable(with = RegionalNetworkQualityTestDataSerializer::class)
class RegionalNetworkQualityTestData : EventEntry {
    val networkResults: NetworkQualityInformation

    constructor(networkResults: NetworkQualityInformation) {
        this.networkResults = networkResults
    }

    // Used by the serializer; bit 0 of seen marks networkResults as read.
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, networkResults: NetworkQualityInformation?) {
        if (1 != (seen and 1)) {
            throwMissingFieldException(seen, 1, RegionalNetworkQualityTestDataSerializer.descriptor)
        }
        this.networkResults = networkResults!!
    }
}
