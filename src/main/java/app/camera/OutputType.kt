package app.camera

/** A camera stream's OutputType setting, by its camera2 constant. */
data class OutputType(val value: Long)
