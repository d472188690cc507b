package stats

/**
 * One parse of stats reports: per-entry stats by stats id, the stats ids of each producer and
 * consumer, the transport and candidate pair, and whether an rtp entry had no known owner.
 */
class ParsedStats {
    val producers: LinkedHashMap<Any?, Any?> = LinkedHashMap()
    val consumers: LinkedHashMap<Any?, Any?> = LinkedHashMap()
    val producerVideoStats: LinkedHashMap<String, Any?> = LinkedHashMap()
    val producerAudioStats: LinkedHashMap<String, Any?> = LinkedHashMap()
    val consumerVideoStats: LinkedHashMap<String, Any?> = LinkedHashMap()
    val consumerAudioStats: LinkedHashMap<String, Any?> = LinkedHashMap()
    val remoteInboundStats: LinkedHashMap<String, Any?> = LinkedHashMap()
    var transport: TransportStats? = null
    var candidatePair: CandidatePairStats? = null
    var hasUnmappedProducers: Boolean = false
    var hasUnmappedConsumers: Boolean = false

    override fun toString(): String =
        "ParsedStats(producers=$producers, consumers=$consumers, transport=$transport, candidatePair=$candidatePair, " +
            "hasUnmappedProducers=$hasUnmappedProducers, hasUnmappedConsumers=$hasUnmappedConsumers)"
}
