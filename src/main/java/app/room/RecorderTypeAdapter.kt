package app.room

import V6.d_2
import V6.r_2
import V6.s_2
import app.room.RecorderType.RECORDER_TYPE_NONE
import kotlin.reflect.KClass

class RecorderTypeAdapter(
    type: KClass<RecorderType>,
    syntax: r_2,
    defaultValue: s_2
) : d_2<RecorderType>(type, syntax, defaultValue) {
    /**
     * Maps the numeric value to its constant; any other number gives null.
     */
    override fun m(value: Int): RecorderType? = when (value) {
        0 -> RECORDER_TYPE_NONE
        else -> null
    }
}
