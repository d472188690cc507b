package app.camera

/** A camera2 AfMode control value. */
data class AfMode(val value: Int)
