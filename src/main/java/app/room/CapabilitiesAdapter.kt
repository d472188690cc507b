/*
 * Turns a wire number into a Capabilities constant: 0, 1 and 2 give HIVE, CHAT and PING, and every
 * other number gives null, marking it as unrecognized.
 */
package app.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class CapabilitiesAdapter(
    kClass: KClass<Capabilities>,
    syntax: Syntax,
    key: Capabilities?
) : EnumAdapter<Capabilities>(kClass, syntax, key) {
    override fun fromValue(value: Int): Capabilities? {
        return when (value) {
            0 -> Capabilities.CAPABILITIES_HIVE
            1 -> Capabilities.CAPABILITIES_CHAT
            2 -> Capabilities.CAPABILITIES_PING
            else -> null
        }
    }
}
