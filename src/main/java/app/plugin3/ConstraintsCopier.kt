package app.plugin3

/**
 * What a capturer actually runs with: the device it opened, which way it faces, and the frame rate
 * and size it started at. Unset (null) until the capturer records them.
 */
data class ConstraintsCopier(
    val deviceName: String?,
    val facing: CameraFacing?,
    val frameRate: Double?,
    val height: Int?,
    val width: Int?,
) {
    companion object {
        /**
         * A copy with each non-null argument replacing its field; a null argument keeps the field.
         * [mask] is the callers' set of fields to keep and is not needed beyond that rule.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun copy(
            source: ConstraintsCopier,
            deviceName: String?,
            facing: CameraFacing?,
            frameRate: Double?,
            height: Int?,
            width: Int?,
            mask: Int,
        ): ConstraintsCopier = ConstraintsCopier(
            deviceName ?: source.deviceName,
            facing ?: source.facing,
            frameRate ?: source.frameRate,
            height ?: source.height,
            width ?: source.width,
        )
    }
}
