/*
 * Maps integer values to WaitingRoomType constants for an enum adapter, in the same shape as
 * StreamPermissionTypeAdapter.
 */
package app.meeting.permissions

import V6.d_2
import V6.r_2
import V6.s_2
import app.meeting.permissions.WaitingRoomType.WAITING_ROOM_TYPE_NONE
import app.meeting.permissions.WaitingRoomType.WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY
import app.meeting.permissions.WaitingRoomType.WAITING_ROOM_TYPE_SKIP
import app.meeting.permissions.WaitingRoomType.WAITING_ROOM_TYPE_SKIP_ON_ACCEPT
import kotlin.reflect.KClass

class WaitingRoomTypeAdapter(
    type: KClass<WaitingRoomType>,
    syntax: r_2,
    defaultValue: s_2
) : d_2<WaitingRoomType>(type, syntax, defaultValue) {
    /**
     * Only 0 through 3 have constants, with 0 giving WAITING_ROOM_TYPE_NONE. Any other number, for
     * example 4, yields null.
     */
    override fun m(value: Int): WaitingRoomType? = when (value) {
        0 -> WAITING_ROOM_TYPE_NONE
        1 -> WAITING_ROOM_TYPE_SKIP
        2 -> WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY
        3 -> WAITING_ROOM_TYPE_SKIP_ON_ACCEPT
        else -> null
    }
}
