package app.room

import V6.n_2
import V6.r_2
import V6.s_2

/**
 * The recorder type a preset update carries. Only the proto3 default is known here; any other
 * number is kept by the message adapters as an unknown field.
 */
enum class RecorderType(override val value: Int) : s_2 {
    RECORDER_TYPE_NONE(0);

    companion object {
        @JvmField
        val ADAPTER: n_2<RecorderType> =
            RecorderTypeAdapter(RecorderType::class, r_2.PROTO_3, RECORDER_TYPE_NONE)
    }
}
