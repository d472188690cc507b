package app.producer

/** The local source a producer publishes; the client keeps at most one producer per source. */
enum class MediaSource { MIC, CAM, SCREENSHARE_VIDEO }
