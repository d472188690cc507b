/*
 * Defines two broadcast kinds as a proto3 enum with wire numbers 0 and 1. Its adapter treats
 * BROADCAST_TYPE_PEERS, value 0, as the identity value.
 */
package app.room

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class BroadcastType(override val value: Int) : WireEnum {
    BROADCAST_TYPE_PEERS(0),
    BROADCAST_TYPE_ROOMS(1),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<BroadcastType> =
            BroadcastTypeAdapter(
                kClass = BroadcastType::class,
                syntax = Syntax.PROTO_3,
                key = BROADCAST_TYPE_PEERS
            )
    }
}
