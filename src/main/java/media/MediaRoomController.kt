package media

import kotlinx.serialization.json.JsonObject

/**
 * The room's socket as the spotlight sender uses it: a typed JSON payload to every peer or to the
 * listed peers.
 */
interface MediaRoomController {
    val socketService: SocketService

    interface SocketService {
        suspend fun broadcast(type: String, payload: JsonObject)

        suspend fun sendTo(type: String, peerIds: List<String>, payload: JsonObject)
    }
}
