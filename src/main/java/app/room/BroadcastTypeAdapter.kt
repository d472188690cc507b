/*
 * Maps wire numbers back to BroadcastType: 0 and 1 give the two constants, and any other number
 * gives null, marking it as unrecognized.
 */
package app.room

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class BroadcastTypeAdapter(
    kClass: KClass<BroadcastType>,
    syntax: Syntax,
    key: BroadcastType?,
) : EnumAdapter<BroadcastType>(kClass, syntax, key) {
    override fun fromValue(value: Int): BroadcastType? {
        return when (value) {
            0 -> BroadcastType.BROADCAST_TYPE_PEERS
            1 -> BroadcastType.BROADCAST_TYPE_ROOMS
            else -> null
        }
    }
}
