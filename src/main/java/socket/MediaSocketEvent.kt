package socket

/**
 * The media node's socket events: requests to it and its broadcasts. The socket id of each is
 * its [id] or 0x03000000 (MediaEventCodes).
 */
enum class MediaSocketEvent(val id: Int) {
    JOIN_ROOM(1),
    SELF_JOIN_COMPLETE(2),
    CREATE_WEBRTC_TRANSPORT(3),
    PRODUCE(4),
    CONSUME(5),
    TOGGLE_PRODUCER(6),
    TOGGLE_CONSUMER(7),
    CLOSE_PRODUCER(8),
    CLOSE_CONSUMER(9),
    RENEGOTIATE_SESSION_DESCRIPTION(10),
    AUDIO_ACTIVITY(11),
    GLOBAL_PIN_PEER(12),
    HOST_CONTROL_PEER(13),
    HOST_CONTROL_ALL_PEERS(14),
    PEER_JOINED_BROADCAST(15),
    PEER_LEAVE_BROADCAST(16),
    PEER_PRODUCER_CREATE_BROADCAST(17),
    PEER_PRODUCER_TOGGLE_BROADCAST(18),
    PEER_PRODUCER_CLOSE_BROADCAST(19),
    SELECTED_PEER(20),
    SELECTED_PEER_DIFF(21),
    GLOBAL_PEER_PIN_BROADCAST(22),
    MEDIA_ROOM_TERMINATION_BROADCAST(23),
}

/** The media events under the name the waiting room reads them by. */
typealias MediaEvent = MediaSocketEvent

/** The media node's broadcasts under the name the meeting controller reads them by. */
typealias RoomBroadcastEvent = MediaSocketEvent

/**
 * Socket ids of the media node's broadcasts, for the meeting controller.
 */
class SocketEventMapper {
    fun idOf(event: RoomBroadcastEvent): Int = MediaEventCodes.toCode(event)
}
