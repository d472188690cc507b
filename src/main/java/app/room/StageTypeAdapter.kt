package app.room

import V6.d_2
import V6.r_2
import V6.s_2
import app.room.StageType.STAGE_TYPE_APPROVED_STAGE
import app.room.StageType.STAGE_TYPE_OFF_STAGE
import app.room.StageType.STAGE_TYPE_ON_STAGE
import app.room.StageType.STAGE_TYPE_REQUESTED_STAGE
import app.room.StageType.STAGE_TYPE_UNSPECIFIED
import kotlin.reflect.KClass

class StageTypeAdapter(
    type: KClass<StageType>,
    syntax: r_2,
    defaultValue: s_2
) : d_2<StageType>(type, syntax, defaultValue) {
    /**
     * Maps the numeric value to its constant. Numbers outside 0..4 give null, so every StageType
     * value must be listed here.
     */
    override fun m(value: Int): StageType? = when (value) {
        0 -> STAGE_TYPE_UNSPECIFIED
        1 -> STAGE_TYPE_ON_STAGE
        2 -> STAGE_TYPE_APPROVED_STAGE
        3 -> STAGE_TYPE_REQUESTED_STAGE
        4 -> STAGE_TYPE_OFF_STAGE
        else -> null
    }
}
