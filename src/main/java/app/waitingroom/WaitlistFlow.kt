package app.waitingroom

import app.api.WaitlistApi
import app.dispatch.ConsumerDispatcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import socket.SocketListener
import socket.SocketService

/**
 * The body of the flow of waiting-room events WaitlistController collects: the events the
 * session's socket brings while WaitlistSubscriber's listener is on it.
 */
class WaitlistSource(private val requestHandler: WaitlistApi, continuation: Continuation<*>?) :
    Function2<FlowCollector<Any?>, Continuation<Any?>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? {
        val block: suspend () -> Any? = {
            collector.emitAll(callbackFlow { WaitlistSubscriber(requestHandler).subscribe(this as ProducerScope<Any?>) })
        }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }
}

/** The action run on each waiting-room event: WaitlistUpdateHandler of the controller. */
class MethodChannel(private val controller: WaitlistController, continuation: Continuation<*>?) :
    Function2<Any?, Continuation<Any?>, Any?> {
    override fun invoke(event: Any?, continuation: Continuation<Any?>): Any? {
        val block: suspend () -> Any? = { WaitlistUpdateHandler(controller).handle(event as WaitingRoomEvent) }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }
}

/** The block a host runs on joining the room: RoomJoinedHandler, which fetches the waiting list. */
class PipControlReceiver(private val controller: WaitlistController, continuation: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        val block: suspend () -> Any? = { RoomJoinedHandler(controller).handle() }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }
}

/**
 * The hub WaitlistController is handed as its eventsHub: the room socket and the listener of
 * WAITING_ROOM_REQUEST_ACCEPTED / _REJECTED ([router]: EventRouter kind 2 over this hub, set by
 * whoever builds it). The registry entry (kind 19) the router reads is kept in [context].
 */
open class WaitlistSocketHub(@JvmField val socket: SocketService) : ConsumerDispatcher(24) {
    var router: SocketListener? = null
}

/** The registry entry of the hub, where EventRouter reads it. */
internal var ConsumerDispatcher.handler: Any?
    get() = context
    set(value) { context = value }

internal val ConsumerDispatcher.socket: Any? get() = (this as WaitlistSocketHub).socket

internal val ConsumerDispatcher.router: Any? get() = (this as WaitlistSocketHub).router
