/*
 * Lists three capabilities as a proto3 enum numbered 0 to 2. Its adapter uses CAPABILITIES_HIVE,
 * value 0, as the identity value.
 */
package app.room

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class Capabilities(override val value: Int) : WireEnum {
    CAPABILITIES_HIVE(0),
    CAPABILITIES_CHAT(1),
    CAPABILITIES_PING(2),
    ;

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Capabilities> =
            CapabilitiesAdapter(
                kClass = Capabilities::class,
                syntax = Syntax.PROTO_3,
                key = CAPABILITIES_HIVE
            )
    }
}
