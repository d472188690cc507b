package app.participant

import app.media.MediaHub as HostController
import kotlinx.coroutines.CoroutineScope

/**
 * The room participants' scope ("DorraDorRoomParticipants"), which the room-participants hub
 * (kind 5) holds in quaternary. An extension, not a MediaHub member, so the event bus's own
 * scope (core.EventBus.scope, its primary) is not shadowed.
 */
internal val HostController.scope: CoroutineScope
    get() = quaternary as CoroutineScope

/**
 * The room's state as the host controls read it (collectHostState): the participants snapshot the
 * room-participants hub (kind 5) holds, or null when the hub holds none.
 */
internal fun collectHostStateBlock(hostController: HostController): Any? = hostController.primary as? D3.G_2
