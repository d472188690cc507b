package app.camera

/** The last capture result seen on a stream. */
interface CaptureResultState
