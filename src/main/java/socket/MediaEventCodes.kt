/*
 * Maps each MediaSocketEvent to an int code by OR-ing its id with one fixed base, built once.
 */
package socket

object MediaEventCodes {
    private val codes =
        buildMap {
            val base = 50331648
            MediaSocketEvent.entries.forEach { entry ->
                put(entry, entry.id or base)
            }
        }

    fun toCode(mediaSocketEvent: MediaSocketEvent): Int =
        codes[mediaSocketEvent]
            ?: error("unknown media event: $mediaSocketEvent")
}
