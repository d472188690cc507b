package app.events

/**
 * The reusable body of one event sent to Dart: "name" is the event, "args" its arguments. Each
 * emitter clears and refills [target] before every send, so sends on one emitter must not overlap.
 */
class EventPayload {
    @JvmField
    val target: HashMap<String, Any?> = HashMap()

    /**
     * Makes sure "args" is present (null when the event has none) and returns the map itself, not
     * a copy.
     */
    fun argumentMap(): HashMap<String, Any?> {
        if (!target.containsKey("args")) {
            target["args"] = null
        }
        return target
    }
}
