package app.meeting.permissions

import V6.n_2
import V6.r_2
import V6.s_2

/**
 * How the waiting room treats a joining peer, as the socket's permission messages carry it.
 */
enum class WaitingRoomType(override val value: Int) : s_2 {
    WAITING_ROOM_TYPE_NONE(0),
    WAITING_ROOM_TYPE_SKIP(1),
    WAITING_ROOM_TYPE_ON_PRIVILEGED_USER_ENTRY(2),
    WAITING_ROOM_TYPE_SKIP_ON_ACCEPT(3);

    companion object {
        @JvmField
        val ADAPTER: n_2<WaitingRoomType> =
            WaitingRoomTypeAdapter(WaitingRoomType::class, r_2.PROTO_3, WAITING_ROOM_TYPE_NONE)
    }
}
