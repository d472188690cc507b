package app.recording

import V6.n_2
import V6.r_2
import V6.s_2

/**
 * The kind of an active recording. BROWSER (0) is the proto3 default that ActiveRecording's adapter
 * leaves unwritten; any other number is kept by that adapter as an unknown field.
 */
enum class RecordingType(override val value: Int) : s_2 {
    BROWSER(0);

    companion object {
        @JvmField
        val ADAPTER: n_2<RecordingType> =
            RecordingTypeAdapter(RecordingType::class, r_2.PROTO_3, BROWSER)
    }
}
