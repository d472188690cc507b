// Stand-ins for Google datatransport (Android-only): a payload encoding by name, the event
// priorities and the event-to-bytes transformer.
package encoding

data class Encoding(val name: String)

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

fun interface Transformer {
    fun apply(value: Any?): ByteArray
}
