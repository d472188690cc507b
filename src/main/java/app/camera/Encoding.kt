package app.camera

/** A camera stream's Encoding setting, by its camera2 constant. */
data class Encoding(val value: Long)
