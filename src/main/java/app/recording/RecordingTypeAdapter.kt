package app.recording

import V6.d_2
import V6.r_2
import V6.s_2
import app.recording.RecordingType.BROWSER
import kotlin.reflect.KClass

class RecordingTypeAdapter(
    type: KClass<RecordingType>,
    syntax: r_2,
    defaultValue: s_2
) : d_2<RecordingType>(type, syntax, defaultValue) {
    /**
     * Maps the numeric value to its constant; any other number gives null.
     */
    override fun m(value: Int): RecordingType? = when (value) {
        0 -> BROWSER
        else -> null
    }
}
