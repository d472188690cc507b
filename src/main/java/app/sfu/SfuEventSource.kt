package app.sfu

/** Where the SFU client's events enter its event pipeline. */
fun interface SfuEventSource {
    fun onEvent(event: Any)
}
