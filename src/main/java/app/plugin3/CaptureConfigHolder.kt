package app.plugin3

/** A camera request's configuration: [overrides] are the video constraints asked for, null for the capturer's defaults. */
data class CaptureConfig(val overrides: CaptureConstraints? = null)

/** The camera request being built (app.call2.ConfigInitializer fills it). */
class CaptureConfigHolder(var config: CaptureConfig = CaptureConfig())
