/*
 * Lists the four stream permission states with their integer values. ADAPTER converts integers
 * back through StreamPermissionTypeAdapter, with STREAM_PERMISSION_TYPE_NONE passed as its default
 * value.
 */
package app.meeting.permissions

import V6.n_2
import V6.r_2
import V6.s_2

enum class StreamPermissionType(override val value: Int) : s_2 {
    STREAM_PERMISSION_TYPE_NONE(0),
    STREAM_PERMISSION_TYPE_ALLOWED(1),
    STREAM_PERMISSION_TYPE_NOT_ALLOWED(2),
    STREAM_PERMISSION_TYPE_CAN_REQUEST(3);

    companion object {
        @JvmField
        val ADAPTER: n_2<StreamPermissionType> =
            StreamPermissionTypeAdapter(
                type = StreamPermissionType::class,
                syntax = r_2.PROTO_3,
                defaultValue = STREAM_PERMISSION_TYPE_NONE,
            )
    }
}
