package stats

/**
 * Stats of the transport; the round trip and outgoing bitrate fields are replaced by the
 * nominated candidate pair's and by the slowest remote inbound stream's values.
 */
data class TransportStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    var roundTripTime: Double?,
    var totalRoundTripTime: Double?,
    var availableOutgoingBitrate: Double?,
    val availableIncomingBitrate: Double?,
    val dtlsCipher: String?,
    val dtlsState: String?,
    val iceRole: String?,
    val packetsReceived: Double?,
    val packetsSent: Double?
)

/**
 * Stats of the nominated ICE candidate pair.
 */
data class CandidatePairStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    val currentRoundTripTime: Double?,
    val totalRoundTripTime: Double?,
    val availableOutgoingBitrate: Double?,
    val availableIncomingBitrate: Double?
)
