package app.models

/** How a camera view fits its track: whole frame inside the view, or the view filled and cropped. */
enum class VideoScaleType {
    SCALE_ASPECT_FIT,
    SCALE_ASPECT_FILL,
}
