package app.camera

/** A camera2 AeMode control value. */
data class AeMode(val value: Int)
