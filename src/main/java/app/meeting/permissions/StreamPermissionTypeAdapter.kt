/*
 * Turns integer values into StreamPermissionType constants for the enum's ADAPTER.
 */
package app.meeting.permissions

import V6.d_2
import V6.r_2
import V6.s_2
import app.meeting.permissions.StreamPermissionType.STREAM_PERMISSION_TYPE_ALLOWED
import app.meeting.permissions.StreamPermissionType.STREAM_PERMISSION_TYPE_CAN_REQUEST
import app.meeting.permissions.StreamPermissionType.STREAM_PERMISSION_TYPE_NONE
import app.meeting.permissions.StreamPermissionType.STREAM_PERMISSION_TYPE_NOT_ALLOWED
import kotlin.reflect.KClass

class StreamPermissionTypeAdapter(
    type: KClass<StreamPermissionType>,
    syntax: r_2,
    defaultValue: s_2
) : d_2<StreamPermissionType>(type, syntax, defaultValue) {
    /**
     * Each number here matches a constant's value, so changing one side means changing the other.
     * Any integer outside 0 to 3, such as 7 or -1, gives null rather than a constant.
     */
    override fun m(value: Int): StreamPermissionType? = when (value) {
        0 -> STREAM_PERMISSION_TYPE_NONE
        1 -> STREAM_PERMISSION_TYPE_ALLOWED
        2 -> STREAM_PERMISSION_TYPE_NOT_ALLOWED
        3 -> STREAM_PERMISSION_TYPE_CAN_REQUEST
        else -> null
    }
}
