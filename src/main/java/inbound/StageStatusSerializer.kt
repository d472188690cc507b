package inbound

import S8.Z_2
import kotlinx.serialization.KSerializer

/**
 * The enum serializer of [StageStatus] under the wire name WebSocketStageStatus, as LazySerializerFactory kind 28 builds it.
 */
object StageStatusSerializer : KSerializer<StageStatus> by Z_2.f("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketStageStatus", StageStatus.values())
