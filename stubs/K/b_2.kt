package K

/** CameraX feature type of a groupable feature. */
enum class b_2 { DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, IMAGE_FORMAT, RECORDING_QUALITY }
