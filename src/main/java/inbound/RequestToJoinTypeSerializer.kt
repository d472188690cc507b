package inbound

import S8.Z_2
import kotlinx.serialization.KSerializer

/**
 * The enum serializer of [RequestToJoinType] under the wire name WebSocketRequestToJoinType, as LazySerializerFactory kind 25 builds it.
 */
object RequestToJoinTypeSerializer : KSerializer<RequestToJoinType> by Z_2.f("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketRequestToJoinType", RequestToJoinType.values())
