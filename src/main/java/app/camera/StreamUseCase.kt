package app.camera

/** A camera stream's StreamUseCase setting, by its camera2 constant. */
data class StreamUseCase(val value: Long)
