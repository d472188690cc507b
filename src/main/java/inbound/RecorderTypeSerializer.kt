package inbound

import S8.Z_2
import kotlinx.serialization.KSerializer

/**
 * The enum serializer of [RecorderType] under the wire name WebSocketRecorderType, as LazySerializerFactory kind 24 builds it.
 */
object RecorderTypeSerializer : KSerializer<RecorderType> by Z_2.f("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketRecorderType", RecorderType.values())
