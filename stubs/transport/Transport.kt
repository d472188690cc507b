// Stand-ins for Google datatransport (transport-runtime, Android-only) by the placeholder names
// the i.kt hub uses: the backend context of an event, the event, its encoded payload, the
// runtime and the transport a factory hands out.
package transport

import encoding.Encoding
import encoding.Priority
import encoding.Transformer

class TransportContext(
    @JvmField val backendName: String,
    @JvmField val extras: ByteArray?,
    @JvmField val priority: Priority,
)

class EncodedPayload(@JvmField val encoding: Encoding, @JvmField val bytes: ByteArray)

class EventInternal(
    @JvmField val transportName: String,
    @JvmField val payload: EncodedPayload,
    @JvmField val eventMillis: Long,
    @JvmField val uptimeMillis: Long,
    @JvmField val code: Int?,
    @JvmField val metadata: Map<String, String>,
)

class TransportRuntime(
    @JvmField val eventClock: Any?,
    @JvmField val uptimeClock: Any?,
    @JvmField val scheduler: Any?,
    @JvmField val uploader: Any?,
    @JvmField val initializer: Any?,
)

class TransportImpl(
    @JvmField val context: TransportContext,
    @JvmField val encoding: Encoding,
    @JvmField val transformer: Transformer,
    @JvmField val runtime: TransportRuntime,
)
