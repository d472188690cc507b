package app.camera

/** The outcome of waiting for a 3A state: [status] (3 = the wait was ended without a frame) and the frame that ended it. */
class WaitResult(val status: Int, val frameMetadata: Any?)
