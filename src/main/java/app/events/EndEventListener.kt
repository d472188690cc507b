package app.events

/**
 * Told when an event that ends the meeting (MeetingEventNames.endEventNames) goes to Dart.
 */
fun interface EndEventListener {
    fun onEndEvent(name: String)
}
