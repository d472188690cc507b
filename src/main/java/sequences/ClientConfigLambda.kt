/*
 * Packs many small callbacks into one function class. The id given to the constructor picks which
 * branch invoke runs, and p0 is cast to whatever that branch expects, so pairing an id with the
 * wrong argument type throws ClassCastException. Branches configure the Ktor client, which chains
 * further instances: 17 installs Logging with 18 and ContentNegotiation with 19, and 18 sets 20 as
 * the log filter. Other branches send media or wait-list updates through MediaStateEvents, or
 * return simple values.
 */
package sequences

import app.events2.MediaStateEvents
import app.plugin3.CaptureConstraints
import app.plugin3.ConstraintPair
import app.plugin3.ConstraintsState
import app.waitlist.WaitListStatus
import meeting.events.MeetingEventListener
import network.NetworkJson
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.JsonBuilder
import kotlin.random.Random

/** Shared function object; [id] selects which callback body runs. */
class ClientConfigLambda(val id: Int) : (Any?) -> Any? {
    /**
     * The unchecked cast covered here is the HashMap cast in branch 7.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? {
        return when (id) {
            // nextInt(2147418112) gives 0 to 2147418111. Adding 65536 gives 65536 to 2147483647,
            // so the result is never below 65536 and never passes Int.MAX_VALUE.
            0 -> Random.nextInt(2147418112) + 65536
            3 -> { (p0 as MediaStateEvents).sendWaitListStatusUpdate(WaitListStatus.WAITING); Unit}
            4 -> { (p0 as MeetingEventListener).onEvent(); Unit }
            7 -> {
                (p0 as MediaStateEvents).run {
                    val payload = payload
                    (payload.target as HashMap<String, Any>).run {
                        clear()
                        this["name"] = "onScreenShareStartFailed"
                        this["args"] = mapOf("reason" to "cancelled by user")
                    }
                    bridge.onEvent(payload.argumentMap())
                }
                Unit
            }
            8 -> { (p0 as MediaStateEvents).sendVideoUpdate(false); Unit }
            9 -> { (p0 as MediaStateEvents).sendAudioUpdate(false); Unit }
            10 -> { (p0 as MediaStateEvents).sendAudioUpdate(true); Unit }
            11 -> { (p0 as MediaStateEvents).sendVideoUpdate(true); Unit }
            12 -> { (p0 as MediaStateEvents).sendVideoUpdate(true); Unit }
            14 -> { (p0 as ContentNegotiationConfig).json(NetworkJson.json); Unit }
            // Returns a Boolean rather than Unit: true only when p0 is null.
            1 -> { p0 == null }
            2 -> { (p0 as HttpClientConfig<*>).run { install(WebSockets) }; Unit }
            // Keeps the second part of the pair and the existing first part; only a null first
            // part is replaced with a CaptureConstraints of four nulls.
            5 -> { (p0 as ConstraintsState).run { state = state.first.run { ConstraintPair(this ?: CaptureConstraints(null, null, null, null), state.second) } }; Unit }
            // The safe cast returns the dispatcher, or null for any other argument, without
            // throwing.
            6 -> { p0 as? CoroutineDispatcher }
            13 -> Unit
            // All three timeouts are 30000 ms, which is 30 seconds.
            15 -> { (p0 as HttpTimeoutConfig).run { connectTimeoutMillis = 30000L; requestTimeoutMillis = 30000L; socketTimeoutMillis = 30000L } ; Unit }
            16 -> { (p0 as JsonBuilder).run { coerceInputValues = true; ignoreUnknownKeys = true; isLenient = true; encodeDefaults = true } ; Unit }
            17 -> { (p0 as HttpClientConfig<*>).run {
                // The casts work because ClientConfigLambda is a one-argument function, and on the
                // JVM a receiver lambda is invoked the same way, with the config arriving as p0.
                install(Logging, ClientConfigLambda(18) as LoggingConfig.() -> Unit)
                install(ContentNegotiation, ClientConfigLambda(19) as ContentNegotiationConfig.() -> Unit)
            }; Unit }
            18 -> { (p0 as LoggingConfig).run {
                logger = Logger.SIMPLE
                level = LogLevel.ALL
                // Values of the Authorization header are masked in log output.
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
                // Id 20 falls through to the else branch, so only requests whose host does not
                // contain "da-collector" (case-sensitive) are logged.
                filter(ClientConfigLambda(20) as (HttpRequestBuilder) -> Boolean)
            }; Unit }
            // Same body as branch 14: content negotiation uses the shared NetworkJson.json
            // instance.
            19 -> { (p0 as ContentNegotiationConfig).json(NetworkJson.json); Unit }
            else -> { !(p0 as HttpRequestBuilder).url.host.contains("da-collector", ignoreCase = false) }
        }
    }
}
