package app.call2

import app.room.Peer
import app.roompeers.RoomPeersInfoRepository

/**
 * The media room as the participant grid drives it: start receiving the listed peers' media, or
 * stop receiving one peer's.
 */
interface MediaRoomController {
    suspend fun activatePeers(peerIds: List<String>)

    suspend fun deactivatePeer(peerId: String)

    // The join of the media room, as the call2 continuation frames re-enter it. A controller that
    // joins the room (roomnode.RoomNodeController) overrides joinRoom; the other steps go through it.

    /** Joins the media room; [onFailure] gets the error. A controller with no room to join fails at once. */
    suspend fun joinRoom(onSuccess: (() -> Unit)?, onFailure: ((Any) -> Unit)?) {
        onFailure?.invoke(IllegalStateException("MediaRoomController::joinRoom::no media room to join"))
    }

    /** Sends the join request; the camera state travels with the self's producers, not the request. */
    suspend fun sendJoinRoomRequest(isCameraOn: Boolean) = joinRoom(null, null)

    /** Joins the room, reporting a failed join to [onFailure]. */
    suspend fun joinMediaRoomInternal(onFailure: ((Any) -> Unit)?) = joinRoom(null, onFailure)

    /** The peers in the room now; none when the controller cannot list them. */
    suspend fun fetchRoomInfo(): List<Peer> = (this as? RoomPeersInfoRepository)?.getRoomPeersInfo().orEmpty()

    /** Once the transport is up, starts receiving the media of the listed peers. */
    suspend fun onTransportConnected(peerIds: List<String>?) = activatePeers(peerIds.orEmpty())

    /** Ends the join: starts receiving the media of every peer already in the room. */
    suspend fun completeJoinRoom() = activatePeers(fetchRoomInfo().map { it.peerId })

    /** Produces the self's microphone and camera on the SFU as they are switched on; nothing without a self. */
    suspend fun shareMediaTracks() = Unit

    /** Leaves the stage of a livestream to watch it: the self stops producing; nothing without a self. */
    suspend fun joinAsLivestreamViewer(onJoined: (() -> Unit)?) {
        onJoined?.invoke()
    }

    // app/dispatch (MultiTaskInvoker kind 25): makes the room's SFU client; a controller with no
    // SFU client fails when asked for one.
    val meetingProvider: () -> app.media3.RealtimeSfuClient
        get() = { throw IllegalStateException("MediaRoomController::meetingProvider::no SFU client") }

    companion object {
        /** Joins the room again after the previous attempt timed out. */
        @JvmStatic
        suspend fun reconnectAfterTimeout(controller: MediaRoomController) = controller.joinRoom(null, null)
    }
}
