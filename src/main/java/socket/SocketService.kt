/*
 * Wraps one WebSocketClient for a single peer in one meeting: it builds the connection URL at
 * construction and runs connect, send, request and disconnect on a shared dispatcher. Incoming
 * frames go to listeners keyed by event id, and the client's connection actions reach the state
 * handlers. Both registries share one ReentrantLock, and every delivery copies its targets under
 * the lock before calling them with it released. request pairs a generated message id with a
 * CompletableDeferred registered in the client's event hub, waits up to the configured timeout,
 * and unregisters on every exit.
 */
package socket

import app.log.BatchLogger
import app.result.Failure
import app.result.Success
import app.socket.NotConnectedError
import app.socket.SocketConfig
import app.socket.ThrowableError
import app.socket.WebSocketClient
import app.util.buildSocketUrl
import app.util.generateMessageId
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import network.NetworkSettings
import p8.p_2
import socketcontrol.StateListener
import app.context.O_2

class SocketService(
    private val socketEdgeDomain: String,
    private var peerId: String,
    private val meetingId: String,
    private val authToken: String,
) {
    /**
     * Read once at construction, so later changes to NetworkSettings do not affect this instance.
     */
    private val timeoutMs: Long = NetworkSettings.requestTimeoutMillis
    private val workContext: CoroutineDispatcher = O_2.a
    /**
     * Passed to both buildSocketUrl and SocketConfig, so the URL and the client settings always
     * agree on this flag.
     */
    private val legacy: Boolean = !p_2.u(socketEdgeDomain, "realtime.mireto.com", false)
    /**
     * A LinkedHashSet per event keeps delivery in registration order and ignores a listener added
     * twice.
     */
    private val listeners = HashMap<Int, LinkedHashSet<SocketEventListener>>()
    private val handlers = LinkedHashSet<StateListener>()
    /**
     * Guards both listeners and handlers; notifyListeners and the state callback release it before
     * calling out.
     */
    val lock = ReentrantLock()

    // platform3 (DeferredTask kind 1): the event listeners by event id, read under lock.
    val subscribers: Map<Int, Set<SocketEventListener>> get() = listeners
    private var socket =
        WebSocketClient(
            buildSocketUrl(
                socketEdgeDomain,
                peerId,
                meetingId,
                authToken,
                legacy,
            ),
            SocketConfig(legacy, 7),
        )

    init {
        // The client's connection actions reach the handlers as the socket's state (no event has id 0).
        socket.addEventListener(0) { action -> socketStateOf(action)?.let { state -> lock.withLock { handlers.toList() }.forEach { it.onStateChanged(state) } } }
    }

    fun addHandler(handler: StateListener) {
        lock.withLock { handlers.add(handler) }
    }

    suspend fun disconnect() {
        BatchLogger.infoWithContext("SockratesSocketService::disconnect::", null)
        withContext(workContext) {
            socket.disconnect()
        }
    }

    suspend fun send(
        eventId: Int,
        payload: ByteArray,
        messageId: String? = null,
    ) {
        withContext(workContext) {
            // A caller-supplied id is sent as is; otherwise a fresh one is generated from peerId.
            val id = messageId ?: generateMessageId(peerId)
            // A failed send is only logged, so the caller sees no error, unlike request, which
            // throws.
            when (val result = socket.sendMessage(eventId, id, payload)) {
                is Failure ->
                    BatchLogger.errorWithContext(
                        "SocketService::send event $eventId::failed ${result.error}",
                        null,
                    )

                is Success -> Unit
            }
        }
    }

    fun addListener(
        eventId: Int,
        listener: SocketEventListener,
    ) {
        lock.withLock {
            // The set for an event id is created when its first listener is added.
            listeners.getOrPut(eventId) { LinkedHashSet() }.add(listener)
        }
    }

    fun removeListener(
        eventId: Int,
        listener: SocketEventListener,
    ) {
        // An emptied set stays in the map; notifyListeners then takes an empty snapshot and calls
        // nobody.
        lock.withLock { listeners[eventId]?.remove(listener) }
    }

    /**
     * Hands one incoming frame to the listeners of its event; one that throws does not stop the
     * others.
     */
    internal fun notifyListeners(
        messageId: String,
        eventId: Int,
        payload: ByteArray?,
    ) {
        // Copying under the lock and iterating the copy lets a listener add or remove listeners
        // during delivery without touching the set being iterated; no set for the event means an
        // early return.
        val snapshot = lock.withLock { listeners[eventId]?.toList() } ?: return
        for (listener in snapshot) {
            try {
                listener.onEvent(messageId, eventId, payload)
            } catch (e: Exception) {
                BatchLogger.errorWithException("SocketService::listener of event $eventId failed", e)
            }
        }
    }

    suspend fun connect() {
        withContext(workContext) {
            when (val result =
                socket.connect(
                    Fmtp(this@SocketService),
                )) {
                is Failure -> {
                    BatchLogger.errorWithContext("SocketService::connect::failed " + result.error, null)
                    // Unlike send, a failed connect is thrown to the caller after logging.
                    throw Exception("SocketService::connect::failed " + result.error)
                }

                is Success -> BatchLogger.infoWithContext("SocketService::connect::success", null)
            }
        }
    }

    suspend fun request(
        eventId: Int,
        payload: ByteArray,
    ): Any? =
        withContext(workContext) {
            val timeout = timeoutMs
            val messageId = generateMessageId(peerId)
            // Making the deferred a child of the current Job means that cancelling the calling
            // coroutine also cancels the wait.
            val queue = CompletableDeferred<Any?>(coroutineContext[Job])
            val pending =
                PendingRequest(
                    event = eventId,
                    requestMessageId = messageId,
                    job = queue,
                )
            // The entry is registered under the event id and under 65535 before sending, so it
            // exists whenever a reply arrives; finally removes both registrations.
            socket.eventHub.register(eventId, pending)
            socket.eventHub.register(65535, pending)
            try {
                val sent = socket.sendMessage(eventId, messageId, payload)
                if (sent is Failure) {
                    // For example, a NotConnectedError becomes Exception("Socket not connected"),
                    // which the generic catch below logs and rethrows.
                    throw when (val error = sent.error) {
                        is ThrowableError ->
                            Exception(
                                error.throwable.message,
                            )

                        is NotConnectedError -> Exception("Socket not connected")
                        else -> Exception(error.toString())
                    }
                }
                // On success, the value completed into the deferred is what request returns.
                withTimeout(timeout) {
                    queue.await()
                }
            } catch (e: TimeoutCancellationException) {
                // This catch must come before the generic one: TimeoutCancellationException is
                // itself an Exception and would otherwise be rethrown unchanged instead of
                // becoming a ServiceException with code 1.
                BatchLogger.errorWithContext("SocketService::request timeout after ${timeout}ms for event $eventId", null)
                queue.cancel()
                throw ServiceException(
                    "Response timeout after ${timeout}ms for event $eventId",
                    1,
                )
            } catch (e: Exception) {
                BatchLogger.errorWithException("SocketService::request for $eventId failed", e)
                // Once cancelled, the deferred can no longer be completed by a late reply.
                queue.cancel()
                throw e
            } finally {
                socket.eventHub.unregister(eventId, pending)
                socket.eventHub.unregister(65535, pending)
            }
        }
}
