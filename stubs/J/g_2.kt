package J

/** Feature-group type of a use case; UNDEFINED for use cases feature groups cannot take. */
enum class g_2 { PREVIEW, IMAGE_CAPTURE, VIDEO_CAPTURE, UNDEFINED }
