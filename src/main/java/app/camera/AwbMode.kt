package app.camera

/** A camera2 AwbMode control value. */
data class AwbMode(val value: Int)
