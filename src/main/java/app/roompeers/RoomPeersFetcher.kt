package app.roompeers

import app.participant.PeerEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * The body of the participant controller's peer-info flow: passes on the repository's peer joins
 * and leaves.
 */
class RoomPeersFetcher(private val repository: RoomPeersInfoRepository) : suspend (FlowCollector<PeerEvent>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PeerEvent>) {
        collector.emitAll(repository.peerEvents())
    }
}
