/*
 * Packs many one-argument callbacks into one function object, where the integer kind chosen at
 * construction decides which branch of invoke runs. Each branch casts the argument to the type it
 * expects, so passing the wrong type for a kind throws ClassCastException. Kinds 0 to 2 emit named
 * stage-access events through a StageEvents bridge. Kinds 3 and 9 to 11 forward to a
 * MeetingEventListener, and kinds 6 to 8 and 12 configure a Ktor HttpClient. Kind 6 builds
 * instances of kinds 7 and 8 itself, so those three numbers must stay in step.
 */
package app.stage

import app.chat2.ChatMessage
import app.engine.EngineBuilder
import app.engine.EngineClient
import app.events2.StageEvents
import app.state.DefaultState
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientConfigDefaults
import io.ktor.client.HttpClientDefaults
import io.ktor.client.HttpClientJvmDefaults as HttpClientJvmKt
import io.ktor.client.HttpClientKtDefaults as HttpClientKt
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactoryDefaults as HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttpConfigDefaults as OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngineDefaults as OkHttpEngine
import io.ktor.client.plugins.BodyProgressDefaults as BodyProgressKt
import io.ktor.client.plugins.DefaultRequestDefaults as DefaultRequest
import io.ktor.client.plugins.DoubleReceivePluginDefaults as DoubleReceivePluginKt
import io.ktor.client.plugins.HttpCallValidatorDefaults as HttpCallValidatorKt
import io.ktor.client.plugins.HttpClientPluginDefaults as HttpClientPlugin
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.http.URLBuilder
import io.ktor.serialization.kotlinx.json.json
import meeting.events.MeetingEventListener
import network.NetworkJson as JsonConfig

/** Several one-argument callbacks in one class; [kind] selects the body that runs. */
class ClientSetupHandler(val kind: Int) : (Any?) -> Any {

    /**
     * Takes a captured value and ignores it, so an instance built with either constructor behaves
     * the same for a given kind.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, capture: Any?) : this(kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argumentValue: Any?): Any {
        // Most branches return Unit. Kind 4 returns a Boolean, 13 returns a state value, 16
        // returns a string, and 17 onward return whatever the delegated helper returns.
        return when (kind) {
            // Kinds 0, 1 and 2 differ only in the event name. Clearing the target map first keeps
            // entries left from an earlier event out of this event's argument map.
            0 -> {
                val events = argumentValue as StageEvents
                val payload = events.payload
                payload.target.clear()
                payload.target.put("name", "onStageAccessRequestAccepted")
                events.bridge.onEvent(payload.argumentMap())
                Unit
            }

            1 -> {
                val events = argumentValue as StageEvents
                val payload = events.payload
                payload.target.clear()
                payload.target.put("name", "onStageAccessRequestRejected")
                events.bridge.onEvent(payload.argumentMap())
                Unit
            }

            2 -> {
                val events = argumentValue as StageEvents
                val payload = events.payload
                payload.target.clear()
                payload.target.put("name", "onRemovedFromStage")
                events.bridge.onEvent(payload.argumentMap())
                Unit
            }

            3 -> {
                (argumentValue as MeetingEventListener).invokeOnOpen()
                Unit
            }

            4 -> {
                // True only when metadata is present and empty
                val metadata = (argumentValue as ChatMessage).metadata
                metadata != null && metadata.isEmpty()
            }

            // Kinds 5, 14 and 15 do nothing and return Unit.
            5 -> Unit

            6 -> {
                val config = argumentValue as HttpClientConfig<*>
                // The handlers are cast to receiver lambdas, which works because they implement
                // (Any?) -> Any. The plugin passes its config object to invoke as the single
                // argument.
                config.install(
                    ContentNegotiation,
                    ClientSetupHandler(7) as ContentNegotiationConfig.() -> Unit
                )
                config.install(HttpTimeout, ClientSetupHandler(8) as HttpTimeoutConfig.() -> Unit)
                Unit
            }

            7 -> {
                val config = argumentValue as ContentNegotiationConfig
                config.json(JsonConfig.json)
                Unit
            }

            8 -> {
                val config = argumentValue as HttpTimeoutConfig
                // All three timeouts are 30000 ms, that is 30 seconds, for any client configured
                // through kind 6.
                config.requestTimeoutMillis = 30000L
                config.connectTimeoutMillis = 30000L
                config.socketTimeoutMillis = 30000L
                Unit
            }

            9 -> {
                (argumentValue as MeetingEventListener).invokeOnMessage()
                Unit
            }

            10 -> {
                (argumentValue as MeetingEventListener).invokeOnCall()
                Unit
            }

            11 -> {
                (argumentValue as MeetingEventListener).invokeOnClose()
                Unit
            }

            12 -> {
                val config = argumentValue as HttpTimeoutConfig
                // Sets only the request timeout, to 5 seconds; the connect and socket timeouts
                // keep whatever values the config already holds.
                config.requestTimeoutMillis = 5000L
                Unit
            }

            // Returns the initial state without reading the argument, so any value, including
            // null, may be passed.
            13 -> DefaultState.initial

            14 -> Unit

            15 -> Unit

            // Renders one byte as two lowercase hex digits. Byte 10 gives "0a", and byte -1 gives
            // "ff" because Formatter treats a negative Byte as its unsigned value.
            16 -> String.format("%02x", argumentValue as Byte)

            // Kinds 17 to 28 each cast the argument to the type their helper takes and return the
            // helper's result unchanged. Any kind outside 0 to 28, negatives included, falls
            // through to the default helper with the argument uncast.
            17 -> HttpClientDefaults.d(argumentValue as HttpClient)

            18 -> HttpClientConfigDefaults.f(argumentValue)

            19 -> HttpClientConfigDefaults.a(argumentValue as HttpClientEngineConfig)

            20 -> HttpClientJvmKt.a(argumentValue as HttpClientConfig<*>)

            21 -> HttpClientKt.b(argumentValue as HttpClientConfig<*>)

            22 -> HttpClientEngineFactory.DefaultImpls.a(argumentValue as HttpClientEngineConfig)

            23 -> OkHttpConfig.c(argumentValue as EngineBuilder)

            24 -> OkHttpEngine.m(argumentValue as EngineClient)

            25 -> BodyProgressKt.a(argumentValue as ClientPluginBuilder<*>)

            26 -> DefaultRequest.DefaultRequestBuilder.a(argumentValue as URLBuilder)

            27 -> DoubleReceivePluginKt.a(argumentValue as ClientPluginBuilder<*>)

            28 -> HttpCallValidatorKt.a(argumentValue as ClientPluginBuilder<*>)

            else -> HttpClientPlugin.DefaultImpls.a(argumentValue)
        }
    }
}
