package app.runtime

/**
 * A mutable box for one value of any type: the camera manager of DeviceSetupCoroutine, the track
 * callback of media.unifiedplan.TrackEventHandler.
 */
class TaggedHolder(@JvmField var value: Any?)
