/*
 * A Ktor WebSocket client that opens one session, reads its frames in a background coroutine and
 * forwards them to a SocketEventHandler. It answers server "2" text frames with "3" and closes the
 * session if no "2" arrives within PING_TIMEOUT_MILLIS. connect runs openSession and then launches
 * receiveFrames; a read failure goes to onReadError, which may run reconnect, and reconnect loops
 * tryReconnect with backoff. These paths share the mutable fields below (state, session, the jobs,
 * reconnectPending, connectionStart). Handler callbacks run on Dispatchers.Main through doOnIo,
 * and state changes are also published as Participant actions on eventHub.
 */
package app.socket

import app.events.EventListener
import app.events.SocketEventHandler
import app.log.BatchLogger
import app.log.LogLevel
import events.EventHub
import app.proto.BinaryDispatch
import app.result.Failure
import app.result.Outcome
import app.result.Success
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.URLParserException
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.ByteString.Companion.toByteString
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource

class WebSocketClient(
    private val url: String,
    private val config: SocketConfig
) {

    @Volatile
    private var state = ConnectionState.CLOSED
    /**
     * The SupervisorJob keeps one failing child, such as the receive loop or a ping timeout, from
     * cancelling its siblings. disconnect cancels the children but leaves the scope usable for a
     * later connect.
     */
    private val scope: CoroutineScope
    /**
     * connect and reconnect stop once attempts reaches 10, and both reset attempts to 0 after a
     * success or when reconnect gives up.
     */
    private val backoff = app.core.util.Backoff(6)
    /**
     * True while the reconnect loop runs. connect refuses to start during that time, and
     * disconnect clears it.
     */
    @Volatile
    private var reconnectPending = false
    private var session: DefaultClientWebSocketSession? = null
    /**
     * Holds the last action passed to dispatchAction.
     */
    private var pendingAction: Participant = Disconnected(CloseReason.Codes.NORMAL.code.toInt(), "Client has not started connection yet")
    private var receiveJob: Job? = null
    private var pingTimeoutJob: Job? = null
    private var pingJob: Job? = null

    private val httpClient = HttpClient { install(WebSockets) }
    val eventHub = EventHub()
    /**
     * The handler from the latest connect. reconnect hands it to the new receive loop, and
     * disconnect and onPingTimeout notify it.
     */
    private var lastEvent: SocketEventHandler? = null

    init {
        scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    /**
     * Set when a session opens. reportDisconnect reads it for the duration and clears it, so a
     * second report without a new session has no duration field.
     */
    @Volatile
    private var connectionStart: TimeSource.Monotonic.ValueTimeMark? = null


    /**
     * Returns straight away for URL parse errors and rethrows cancellation. For other failures it
     * loops only while reconnectEnabled and retryOnConnectFailure are both set, backoff.attempts
     * is below 10, and neither an open session nor a reconnect exists.
     */
    suspend fun connect(event: SocketEventHandler): Outcome<Unit> {
        // Failed attempts are retried with backoff while reconnection and retries are enabled
        while (true) {
            // Only a CLOSED client with no pending reconnect may proceed. CONNECTING is set before
            // the lock is released, so a concurrent caller sees it and gets a Failure.
            synchronized(this) {
                if (state == ConnectionState.OPEN) {
                    return Failure(ConnectionError(url))
                }

                if (state == ConnectionState.CONNECTING || reconnectPending) {
                    return Failure(ConnectionError(url))
                }

                if (state == ConnectionState.CLOSING) {
                    return Failure(ConnectionError(url))
                }
                state = ConnectionState.CONNECTING
            }

            lastEvent = event
            val failure: Outcome<Unit> = try {
                BatchLogger.debug("Sockrates: connecting..")
                session = openSession()
                // Clears any ping timeout left from an earlier session before a new one starts, so
                // the old deadline cannot close this session.
                cancelJobs()
                if (config.pingEnabled) {
                    startPingTimeout()
                }
                val ws = session
                if (ws != null) {
                    receiveJob = scope.launch { receiveFrames(ws, event) }
                }
                BatchLogger.debug("Sockrates: connected")
                // A success resets the counter, so a later reconnect starts from attempt 0.
                backoff.attempts = 0
                connectionStart = TimeSource.Monotonic.markNow()
                doOnIo { lastEvent?.onOpen(this) }
                dispatchAction(Connected)
                return Success(Unit)
            } catch (ex: CancellationException) {
                BatchLogger.errorWithException("Sockrates: error while connecting:", ex)
                dispatchAction(ConnectFailed)
                throw ex
            } catch (ex: ResponseException) {
                val result = Failure(ConnectionError(url, ex))
                BatchLogger.errorWithException("Sockrates: error while connecting: ${ex.response.status.value}", ex)
                dispatchAction(ConnectFailed)
                result
            } catch (ex: URLParserException) {
                BatchLogger.errorWithException("Sockrates: error while connecting: Invalid WS URL", ex)
                dispatchAction(ConnectFailed)
                return Failure(ConnectionError(url))
            } catch (ex: Exception) {
                BatchLogger.errorWithException("Sockrates: error while connecting", ex)
                val result = Failure(ConnectionError(url, ex))
                dispatchAction(ConnectFailed)
                result
            }

            // The delay applies only when retries are enabled; otherwise the check below returns
            // the failure at once.
            if (config.retryOnConnectFailure) {
                delay(backoff.nextDelay())
            }
            if (!(config.reconnectEnabled && config.retryOnConnectFailure && backoff.attempts < 10 &&
                        state != ConnectionState.OPEN && !reconnectPending)
            ) {
                return failure
            }
        }
    }

    /**
     * Sets CLOSED when the handshake throws, which lets the next pass of connect's loop get
     * through its synchronized check.
     */
    private suspend fun openSession(): DefaultClientWebSocketSession {
        state = ConnectionState.CONNECTING
        dispatchAction(Connecting)
        try {
            val ws = httpClient.webSocketSession(url)
            state = ConnectionState.OPEN
            return ws
        } catch (ex: Exception) {
            state = ConnectionState.CLOSED
            throw ex
        }
    }

    suspend fun disconnect() {
        // A closed client with a pending reconnect still gets through here, so calling disconnect
        // stops the reconnect.
        if (state == ConnectionState.CLOSED && !reconnectPending) return
        if (state == ConnectionState.CLOSING) return

        reconnectPending = false
        state = ConnectionState.CLOSING
        BatchLogger.debug("Sockrates: Closing websocket session...")
        // Cancels the receive loop (and any reconnect running inside it) and the ping timeout, so
        // no frame handler or timeout fires after this close.
        scope.coroutineContext[Job]?.children?.forEach { it.cancel() }

        val reason = CloseReason(CloseReason.Codes.NORMAL, "Connection closed by client")
        session?.close(reason)
        state = ConnectionState.CLOSED

        reportDisconnect("client_close", reason.code.toInt(), reason.message, null)
        doOnIo { lastEvent?.onClose(this, reason) }
        dispatchAction(Disconnected(reason.code.toInt(), reason.message))
    }

    /**
     * Replies "3" to a server "2", then cancels and restarts the timeout, which moves the deadline
     * forward by PING_TIMEOUT_MILLIS.
     */
    private suspend fun sendPing() {
        cancelJobs()
        session?.send(Frame.Text("3"))

        if (config.pingEnabled) {
            startPingTimeout()
        }
    }

    /**
     * For example, a ping timeout 45 s after connecting logs trigger "ping_timeout", close_code
     * "3002" and connection_duration_ms "45000". With an exception, the error fields are added and
     * the entry is logged at Error level.
     */
    private fun reportDisconnect(trigger: String, closeCode: Int, closeReason: String, e: Exception?) {
        val lifetimeMs = connectionStart?.elapsedNow()?.inWholeMilliseconds
        connectionStart = null
        val fields = buildMap {
            put("metric", "sockrates.disconnect")
            put("trigger", trigger)
            put("close_code", closeCode.toString())
            put("close_reason", closeReason)
            if (lifetimeMs != null) {
                put("connection_duration_ms", lifetimeMs.toString())
            }
        }
        if (e != null) {
            BatchLogger.log(
                "Sockrates: disconnected ($trigger, code=$closeCode)",
                LogLevel.Error,
                fields + mapOf(
                    "error.message" to e.message,
                    "error.stack" to e.stackTraceToString(),
                    "error.isException" to "true",
                ),
            )
            return
        }
        BatchLogger.errorWithContext("Sockrates: disconnected ($trigger, code=$closeCode)", fields)
    }

    /**
     * Dispatches the attempt number, then rethrows any failure so reconnect's loop can delay and
     * retry.
     */
    private suspend fun tryReconnect(): DefaultClientWebSocketSession {
        try {
            dispatchAction(ReconnectAttempt(backoff.attempts))
            return openSession()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            BatchLogger.warnWithException("Sockrates: reconnection exception", ex)
            dispatchAction(ReconnectAttemptFailed(backoff.attempts))
            throw ex
        }
    }

    /**
     * Runs inside the receive coroutine that hit the read error. On success it launches a fresh
     * receive loop with lastEvent and restarts the ping timeout. After 10 failed attempts it
     * resets the counter and dispatches GAVE_UP, and state stays CLOSED.
     */
    private suspend fun reconnect() {
        if (state == ConnectionState.OPEN) return
        if (reconnectPending) return
        reconnectPending = true
        dispatchAction(ReconnectState.RECONNECTING)

        while (backoff.attempts < 10 && state != ConnectionState.OPEN) {
            try {
                session = tryReconnect()
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                delay(backoff.nextDelay())
            }
        }

        reconnectPending = false
        if (state == ConnectionState.OPEN) {
            backoff.attempts = 0
            cancelJobs()
            if (config.pingEnabled) {
                startPingTimeout()
            }
            val ws = session
            if (ws != null) {
                val listener = lastEvent
                receiveJob = scope.launch { receiveFrames(ws, listener) }
            }
            connectionStart = TimeSource.Monotonic.markNow()
            dispatchAction(ReconnectState.RECONNECTED)
            return
        }
        backoff.attempts = 0
        dispatchAction(ReconnectState.GAVE_UP)
    }

    /**
     * Encodes code, text and bytes as one BinaryDispatch message and sends it as a single final
     * binary frame on the client scope's context.
     */
    suspend fun sendMessage(code: Int, text: String, bytes: ByteArray): Outcome<Unit> {
        if (state != ConnectionState.OPEN) {
            return Failure(NotConnectedError())
        }

        return withContext(scope.coroutineContext) {
            session?.send(Frame.Binary(true, BinaryDispatch(code, text, bytes.toByteString()).encode()))
            Success(Unit)
        }
    }

    /**
     * The hub dispatch runs on the main thread, and the caller suspends until it finishes.
     */
    private suspend fun dispatchAction(action: Participant) {
        pendingAction = action
        doOnIo {
            eventHub.dispatch(action)
        }
    }

    /**
     * Returns early when a close is already under way, so an error caused by disconnect or a ping
     * timeout closing the session does not start a reconnect.
     */
    private suspend fun onReadError(e: Exception, listener: SocketEventHandler?) {
        if (state == ConnectionState.CLOSING || state == ConnectionState.CLOSED) return
        val reconnect = config.reconnectEnabled
        cancelJobs()
        val reason = CloseReason(
            code = CloseReason.Codes.GOING_AWAY,
            message = if (reconnect) "Disconnected, attempting reconnection"
            else "Disconnected"
        )
        // CLOSING is set before close so that other handlers running at the same time return
        // early.
        state = ConnectionState.CLOSING

        val sendingAction = Disconnected(reason.code.toInt(), reason.message)
        session?.close(reason)
        state = ConnectionState.CLOSED
        reportDisconnect("read_exception", reason.code.toInt(), reason.message, e)
        doOnIo {
            listener?.onError(this, e)
        }
        dispatchAction(sendingAction)

        // Runs after the listener and hub have seen the Disconnected action, so they learn of the
        // drop before any ReconnectAttempt.
        if (reconnect) {
            reconnect()
        }
    }

    private fun startPingTimeout() {
        try {
            // The close work is launched as its own coroutine, so cancelling pingTimeoutJob after
            // the delay has expired does not interrupt it.
            val onTimeout: () -> Unit = { scope.launch { onPingTimeout() } }
            pingTimeoutJob = scope.launch {
                delay(PING_TIMEOUT_MILLIS)
                onTimeout()
            }
        } catch (ex: Exception) {
            BatchLogger.errorWithException("Sockrates: Ping timeout exception", ex)
        }
    }

    /**
     * Cancels the receive loop before closing, so the read loop cannot report the close as a read
     * error. No reconnect is started from this path.
     */
    private suspend fun onPingTimeout() {
        if (state == ConnectionState.CLOSED || state == ConnectionState.CLOSING) return
        state = ConnectionState.CLOSING
        BatchLogger.info("Sockrates: Closing websocket session on Ping timeout...", null)

        receiveJob?.cancel()
        session?.close(CloseReason(3002, "Ping timeout"))
        state = ConnectionState.CLOSED
        reportDisconnect("ping_timeout", 3002, "Ping timeout", null)
        doOnIo {
            lastEvent?.onPingTimeout(this)
        }
        dispatchAction(Disconnected(3002, "Ping timeout"))
    }

    /**
     * Cancels only the ping-related jobs; the receive loop is left running.
     */
    private fun cancelJobs() {
        val timeoutJob = pingTimeoutJob
        if (timeoutJob != null && timeoutJob.isActive) {
            timeoutJob.cancel()
        }
        val job = pingJob
        if (job != null && job.isActive) {
            job.cancel()
        }
    }

    /**
     * Despite its name, the block runs on Dispatchers.Main.
     */
    private suspend fun doOnIo(block: () -> Unit) {
        withContext(Dispatchers.Main) {
            block()
        }
    }

    /**
     * Ends without any report when the incoming channel closes normally. Exceptions other than
     * cancellation, including decode failures in onBinaryFrame, go to onReadError. Frame types
     * other than text, binary and close are ignored.
     */
    private suspend fun receiveFrames(ws: DefaultClientWebSocketSession, listener: SocketEventHandler?) {
        try {
            for (frame in ws.incoming) {
                when (frame) {
                    is Frame.Text -> onTextFrame(frame, listener)
                    is Frame.Binary -> onBinaryFrame(frame, listener)
                    is Frame.Close -> onCloseFrame(frame, listener)
                    else -> Unit
                }
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            onReadError(ex, listener)
        }
    }

    private suspend fun onTextFrame(message: Frame.Text, listener: SocketEventHandler?) {
        // Only the exact text "2" counts as a ping. When pinging is disabled, that frame is
        // dropped and never reaches the listener.
        if (message.readText() == "2") {
            // Ping frame, send pong
            if (config.pingEnabled)
                sendPing()
        } else {
            doOnIo {
                listener?.onText(this, message)
            }
        }
    }

    /**
     * Starts no reconnect. A ping timeout still pending returns early because state is already
     * CLOSED.
     */
    private suspend fun onCloseFrame(close: Frame.Close, listener: SocketEventHandler?) {
        state = ConnectionState.CLOSED
        // If the close frame has no reason, GOING_AWAY with a fixed message is used.
        val reason = close.readReason() ?: CloseReason(
            code = CloseReason.Codes.GOING_AWAY,
            message = "Connection closed by server."
        )

        reportDisconnect("server_close", reason.code.toInt(), reason.message, null)
        val sendingAction = Disconnected(reason.code.toInt(), reason.message)
        doOnIo {
            listener?.onClose(this, reason)
        }
        dispatchAction(sendingAction)
    }

    private suspend fun onBinaryFrame(binary: Frame.Binary, listener: SocketEventHandler?) {
        val message = binary.readBytes()
        // A decode exception escapes to receiveFrames and is treated as a read error.
        val decoded = BinaryDispatch.ADAPTER.decode(message)
        doOnIo { listener?.onBinary(this, binary, decoded) }
    }

    /**
     * Forwards both arguments to eventHub.register; the hub later receives each action sent
     * through dispatchAction.
     */
    fun addEventListener(i: Int, eventListener: EventListener) {
        eventHub.register(i, eventListener)
    }
}
