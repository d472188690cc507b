package app.camera

/** A camera2 FlashMode control value. */
data class FlashMode(val value: Int)
