package app.camera

/** A camera stream's DepthType setting, by its camera2 constant. */
data class DepthType(val value: Long)
