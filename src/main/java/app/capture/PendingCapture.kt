package app.capture

/** A capture that has been asked for; [result] stays null until the capture arrives. */
class PendingCapture {
    @Volatile
    @JvmField
    var result: Any? = null
}
