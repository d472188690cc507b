package app.camera

/** A camera stream's ColorSpace setting, by its camera2 constant. */
data class ColorSpace(val value: Long)
