package app.audio

/**
 * What the voice-activity pipeline shares: [dispatcher] is the lazily built recorded-sample
 * dispatcher (vad.SampleDispatcher) whose monitor guards its sink list.
 */
class ActivityHolder(val dispatcher: Lazy<Any>)
